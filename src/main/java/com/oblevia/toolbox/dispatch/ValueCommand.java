/*
 * Builds Dispatcher commands from objects: an enum class yields one constant-returning command per
 * constant, another class yields its exposed static methods, and an instance yields its exposed
 * methods bound to it. fromObjects concatenates results in argument order.
 */
package com.oblevia.toolbox.dispatch;

import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * A {@link Command} that just returns a constant value.
 */
public class ValueCommand implements Command
{
   private final Object value;

   ValueCommand(Object value)
   {
      this.value = value;
   }

   @Override
   public final String name()
   {
      // An enum constant is found under whatever its toString returns, by default the constant
      // name.
      return value.toString();
   }

   @Override
   public final boolean acceptsKwargs()
   {
      return false;
   }

   @Override
   public final Object invoke(Object... args)
   {
      // Arguments are ignored and no mismatch is signalled, so this command answers any call that
      // reaches it.
      return value;
   }

   public static Collection<Command> fromObjects(Object... objects)
   {
      Collection<Command> result = Lists.newArrayList();
      for (final Object object : objects)
      {
         result.addAll(fromObject(object));
      }
      return result;
   }

   public static Collection<Command> fromObject(Object object)
   {
      if (object instanceof Class)
      {
         Class target = (Class) object;

         // An enum class yields only its constants, not its static methods.
         if (target.isEnum())
         {
            Collection<Command> result = Lists.newArrayList();
            for (final Object obj : target.getEnumConstants())
            {
               result.add(new ValueCommand(obj));
            }
            return result;
         }

         final Collection<Command> result = Lists.newArrayList();
         for (final Method method : target.getMethods())
         {
            if (isExposed(method) && Modifier.isStatic(method.getModifiers()))
            {
               result.add(new MethodCommand(target, method));
            }
         }
         return result;
      }

      final Collection<Command> result = Lists.newArrayList();
      // getMethods includes inherited public methods, such as Object's, and static ones; each is
      // exposed unless marked hidden.
      for (final Method method : object.getClass().getMethods())
      {
         if (isExposed(method))
         {
            result.add(new MethodCommand(object, method));
         }
      }
      return result;
   }

   private static boolean isExposed(Method method)
   {
      final Exposed expose = method.getAnnotation(Exposed.class);
      // A method without the annotation counts as exposed.
      return Modifier.isPublic(method.getModifiers()) && (expose == null || !expose.hidden());
   }
}
