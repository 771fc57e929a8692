/*
 * Signals that a command rejected its arguments, letting Dispatcher try another.
 */
package com.oblevia.toolbox.dispatch;

public final class ArgumentMismatchException extends Exception
{
}
