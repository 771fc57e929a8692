/*
 * Parses a whole text into expressions and evaluates them in order with a fresh Evaluation
 * visitor, which turns literal nodes into their values and call nodes into dispatcher calls,
 * evaluating nested arguments first. The one Dispatcher is shared by every call, and parse
 * failures surface as ExpressionException.
 */
package com.oblevia.toolbox.expression;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblevia.toolbox.diagnostic.DiagnosticReport;
import com.oblevia.toolbox.dispatch.ArgumentBinder;
import com.oblevia.toolbox.dispatch.Dispatcher;
import com.oblevia.toolbox.expression.ast.Argument;
import com.oblevia.toolbox.expression.ast.Expression;
import com.oblevia.toolbox.expression.ast.ExpressionVisitor;
import com.oblevia.toolbox.expression.ast.StringLiteral;
import com.oblevia.toolbox.expression.parser.ExpressionParser;
import com.oblevia.toolbox.expression.parser.ParseException;
import com.oblevia.toolbox.message.MessageSupport;
import com.oblevia.toolbox.xml.XmlBuilder;

import java.util.List;
import java.util.Map;

/**
 * Evaluates a text of expressions, each call going to the dispatcher under its name.
 */
public final class ExpressionEvaluator
{
   private final Dispatcher dispatcher;

   public ExpressionEvaluator(Dispatcher dispatcher)
   {
      this.dispatcher = dispatcher;
   }

   /**
    * Evaluates the expressions in order and returns the value of the last one, null when there is
    * none.
    */
   public final Object evaluate(String text)
   {
      final List<Expression> expressions;
      try
      {
         // The whole text is parsed before anything runs, so a syntax error anywhere means no call
         // is dispatched.
         expressions = ExpressionParser.parse(text);
      }
      catch (ParseException | NumberFormatException e)
      {
         // Both failures become the unchecked ExpressionException, keeping the cause.
         throw new ExpressionException(e.getMessage(), e);
      }
      Object result = null;
      for (final Expression expression : expressions)
      {
         result = expression.accept(new Evaluation());
      }
      return result;
   }

   private final class Evaluation implements ExpressionVisitor<Object>
   {
      @Override
      public final Object visit(XmlBuilder integer)
      {
         return integer.getValue();
      }

      @Override
      public final Object visit(MessageSupport bool)
      {
         return bool.isEnabled();
      }

      @Override
      public final Object visit(StringLiteral string)
      {
         return string.getValue();
      }

      /**
       * A symbol taking keyword arguments gets them all in one ArgumentBinder, positional values
       * keyed "0", "1", ...; an Object[] it returns is then dispatched as the positional call.
       */
      @Override
      public final Object visit(DiagnosticReport call)
      {
         // Checked once per call, before any argument is evaluated.
         final boolean kwargs = dispatcher.hasKwargs(call.getName());
         final List<Object> positional = Lists.newArrayList();
         final Map<String, Object> named = Maps.newLinkedHashMap();
         for (final Argument argument : call.getItems())
         {
            // Arguments are evaluated in the order getItems returns them, nested calls being
            // dispatched before the outer one.
            final Object value = argument.getValue().accept(this);
            if (argument.getName() == null)
            {
               // Each positional value is also keyed by its positional index: f(1, x=2, 3) gives
               // positional [1, 3] and named {0=1, x=2, 1=3}.
               named.put(String.valueOf(positional.size()), value);
               positional.add(value);
            }
            else if (kwargs)
            {
               named.put(argument.getName(), value);
            }
            else
            {
               // Raised only after this argument's value was evaluated, so any nested calls in it
               // have already run.
               throw new ExpressionException("symbol '" + call.getName() + "' takes no keyword argument '"
                                             + argument.getName() + '\'');
            }
         }
         if (!kwargs)
         {
            return dispatcher.call(call.getName(), positional.toArray());
         }
         final Object result = dispatcher.call(call.getName(), new ArgumentBinder(named));
         if (result instanceof Object[])
         {
            // The same name is dispatched again with the returned array as its positional
            // arguments, e.g. an array [a, b] leads to call(name, a, b).
            return dispatcher.call(call.getName(), (Object[]) result);
         }
         return result;
      }
   }
}
