/*
 * Adapts a reflected method on a target into a Command named after the method, so overloads share
 * one Dispatcher name.
 */
package com.oblevia.toolbox.dispatch;

import com.oblevia.toolbox.message.MessageSupport;

import java.lang.reflect.Method;

final class MethodCommand implements Command
{
   /**
    * ValueCommand passes the Class object here for static methods.
    */
   private final Object target;
   private final Method method;

   MethodCommand(Object target, Method method)
   {
      this.target = target;
      this.method = method;
   }

   @Override
   public final String name()
   {
      return method.getName();
   }

   @Override
   public final boolean acceptsKwargs()
   {
      final Exposed expose = method.getAnnotation(Exposed.class);
      return expose != null && expose.convention() == Exposed.Convention.KWARGS;
   }

   @Override
   public final Object invoke(Object... args)
   throws ArgumentMismatchException
   {
      try
      {
         return MessageSupport.invokeMethod(target, method, args);
      }
      catch (IllegalArgumentException e)
      {
         // Becomes ArgumentMismatchException so Dispatcher tries the next overload instead of
         // failing the whole call.
         throw new ArgumentMismatchException();
      }
   }
}
