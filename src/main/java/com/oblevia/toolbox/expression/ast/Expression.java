package com.oblevia.toolbox.expression.ast;

/**
 * A node of a parsed expression.
 */
public interface Expression
{
   <T> T accept(ExpressionVisitor<T> visitor);
}
