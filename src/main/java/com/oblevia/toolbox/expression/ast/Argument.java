package com.oblevia.toolbox.expression.ast;

/**
 * An argument of a call; the name is null for a positional argument.
 */
public final class Argument
{
   /**
    * ExpressionParser sets it only when an IDENTIFIER and "=" precede the value.
    */
   private final String name;
   private final Expression value;

   public Argument(String name, Expression value)
   {
      this.name = name;
      this.value = value;
   }

   public String getName()
   {
      return this.name;
   }

   public Expression getValue()
   {
      return this.value;
   }
}
