/*
 * Checks CallParserUtils on paths, instance calls and static calls, with arguments rendered as
 * name=value strings, and the line and column of a syntax error.
 */
package com.oblevia.common.callparser;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public final class CallParserUtilsTest {

   @Test
   public void parsesAPathWithNamespaces() {
      // Only the names remain in the light path; the "##lib" part leaves no entry.
      assertEquals(Arrays.asList("a", "b", "c"), CallParserUtils.toLightPath(CallParserUtils.parsePath("a::b##lib::c")));
   }

   @Test
   public void parsesAnInstanceCallWithPositionalThenNamedArguments() {
      ParsedCall call = CallParserUtils.parseInstanceCall("a::b.op(y, x=1, z=p::q) = 2.5");

      assertEquals(Arrays.asList("a", "b"), CallParserUtils.toLightPath(Lists.newArrayList(call.getPath())));
      assertEquals("op", call.getOperation().getText());
      // A positional argument is named by its index; values stay as written, p::q included.
      assertEquals(Arrays.asList("0=y", "x=1", "z=p::q"), arguments(call));
      // The result after " = " is kept as text.
      assertEquals("2.5", call.result);
   }

   @Test
   public void parsesStaticCallsEachEndedBySemicolon() {
      // The doubled semicolon adds no call.
      List<ParsedCall> calls = Lists.newArrayList(CallParserUtils.parseStaticCalls("T::op(1);\nU::op2(-3, v=w);;"));

      assertEquals(2, calls.size());
      assertEquals(Arrays.asList("T", "op"), CallParserUtils.toLightPath(calls.get(0).subject));
      assertEquals(Arrays.asList("0=1"), arguments(calls.get(0)));
      assertEquals(Arrays.asList("0=-3", "v=w"), arguments(calls.get(1)));
   }

   /**
    * After a named argument only named ones may follow; the error is placed at the offending token.
    */
   @Test
   public void reportsASyntaxErrorWithItsPosition() {
      try {
         CallParserUtils.parseInstanceCalls("a.op(1);\nc.op(x=1, y);");
         fail();
      } catch (CallParseException e) {
         assertEquals(2, e.line);
         // Counting from c at column 1 on the second line, y sits at column 11 and the ")" after
         // it at 12.
         assertEquals(12, e.column);
         assertEquals(")", e.got);
      }
   }

   /**
    * Renders each argument as name=value, the form the assertions compare.
    */
   private static List<String> arguments(final ParsedCall call) {
      List<String> result = Lists.newArrayList();
      for (NameValue argument : call.arguments) {
         result.add(argument.name.getText() + "=" + argument.value);
      }
      return result;
   }

}
