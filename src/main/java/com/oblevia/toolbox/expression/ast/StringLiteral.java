/*
 * Leaf node for string text; accept calls the visitor's StringLiteral overload, the only one
 * matching this type.
 */
package com.oblevia.toolbox.expression.ast;

/**
 * An expression node holding a string, already unescaped.
 */
public final class StringLiteral implements Expression
{
   private final String value;

   public StringLiteral(String value)
   {
      this.value = value;
   }

   public String getValue()
   {
      return this.value;
   }

   @Override
   public <T> T accept(ExpressionVisitor<T> visitor)
   {
      return visitor.visit(this);
   }
}
