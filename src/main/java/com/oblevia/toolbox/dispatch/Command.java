/*
 * A named callable that Dispatcher groups by name and tries in turn.
 */
package com.oblevia.toolbox.dispatch;

public interface Command
{
   String name();

   boolean acceptsKwargs();

   Object invoke(Object... args)
   throws ArgumentMismatchException;
}
