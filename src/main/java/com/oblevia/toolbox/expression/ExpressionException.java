package com.oblevia.toolbox.expression;

/**
 * Raised when an expression cannot be parsed or one of its calls cannot be dispatched.
 */
public class ExpressionException extends RuntimeException
{
   /**
    * Unchecked, so callers need not declare it.
    */
   public ExpressionException(String message)
   {
      super(message);
   }

   /**
    * Keeps the underlying failure as the cause, so its stack trace is reported too.
    */
   public ExpressionException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
