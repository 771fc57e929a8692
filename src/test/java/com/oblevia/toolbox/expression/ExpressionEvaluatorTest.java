/*
 * Evaluates call expressions on a target through a Dispatcher: a Class target exposes its static
 * methods, such as Math.max, and an instance exposes its own, such as StringBuilder.append. Parse
 * errors, out-of-range literals, unknown names, wrong argument types and keyword arguments each
 * surface as ExpressionException.
 */
package com.oblevia.toolbox.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblevia.toolbox.dispatch.Dispatcher;
import com.oblevia.toolbox.dispatch.ValueCommand;

import org.junit.Test;

public class ExpressionEvaluatorTest
{
   private static Object evaluate(Object target, String text)
   {
      return new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObject(target))).evaluate(text);
   }

   private static String failure(Object target, String text)
   {
      try
      {
         evaluate(target, text);
      }
      catch (ExpressionException e)
      {
         return e.getMessage();
      }
      fail("no ExpressionException for " + text);
      return null;
   }

   @Test
   public void passesIntegersBooleansAndNestedCalls()
   {
      assertEquals(12, ((Number) evaluate(Math.class, "max(3, max(12, 4))")).intValue());
      assertEquals(Boolean.TRUE, evaluate(Boolean.class, "logicalXor(true, false)"));
   }

   @Test
   public void reportsBadSyntaxWithItsPlace()
   {
      final String message = failure(new StringBuilder(), "append('a')\nappend('b' 'c')");
      // Column 12 is where 'c' starts on the second line: append( takes columns 1 to 7, 'b' takes
      // 8 to 10, then comes a space.
      assertTrue(message, message.startsWith("Encountered \" <QUOTED> \"\\'c\\' \"\" at line 2, column 12."));
      assertTrue(failure(new StringBuilder(), "append(\"\\u12\")").contains("<OTHER>"));
      // 99999999999 exceeds the int maximum 2147483647, and the message must quote it.
      assertTrue(failure(Math.class, "max(1, 99999999999)").contains("99999999999"));
   }

   @Test
   public void reportsUnknownSymbolsSignaturesAndKeywords()
   {
      assertEquals("Unknown symbol 'prepend'", failure(new StringBuilder(), "prepend('a')"));
      assertEquals("bad signature for symbol 'max' and arguments (String)", failure(Math.class, "max('a')"));
      assertEquals("symbol 'max' takes no keyword argument 'a'", failure(Math.class, "max(a=1, 2)"));
   }
}
