/*
 * Runtime-visible marker read reflectively: hidden keeps a public method out of ValueCommand's
 * commands, and KWARGS makes MethodCommand.acceptsKwargs return true.
 */
package com.oblevia.toolbox.dispatch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Exposed
{
   boolean hidden() default false;
   Convention convention() default Convention.JAVA;

   static enum Convention
   {
      JAVA, KWARGS
   }
}
