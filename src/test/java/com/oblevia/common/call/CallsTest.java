/*
 * Checks that Calls turns a calls(...) expression into Call objects whose self, operation and
 * arguments are plain strings, Identifiers or References depending on the method used, and that a
 * mismatch of entity type is rejected.
 */
package com.oblevia.common.call;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Iterables;
import com.oblevia.toolbox.expression.ExpressionException;
import com.oblevia.toolbox.naming.Identifier;

import org.junit.Test;

public class CallsTest {

   @Test
   public void parsesCallsWithStrings() {
      // The Java literal gives the expression text "v\"1", unescaped to v"1; the newline between
      // calls is just white space.
      final Iterable<Call<String>> calls = Calls.parseCallsWithString(
            "calls(call('obj', 'op', argument('p', \"v\\\"1\"), argument('q', 'w')),\n call('other', 'stop'))");
      assertEquals(2, Iterables.size(calls));
      final Call<String> first = Iterables.get(calls, 0);
      assertEquals("obj", first.getSelf());
      assertEquals("op", first.getOperation());
      // Arguments keep their written order, so index 1 is the q argument.
      assertEquals("q", Iterables.get(first.getArguments(), 1).getParameter());
      assertEquals("v\"1", Iterables.get(first.getArguments(), 0).getValue());
      assertEquals("stop", Iterables.get(calls, 1).getOperation());
      // A call written with only self and operation has no arguments.
      assertEquals(0, Iterables.get(calls, 1).getArguments().size());
   }

   @Test
   public void parsesCallsWithIdentifiers() {
      // Identifier compares by text, so a fresh Identifier.of equals the parsed one.
      final Call<Identifier> call = Iterables.getOnlyElement(Calls.parseCallsWithIdentifier(
            "calls(call(id('obj'), id('op'), argument(id('p'), id('v'))))"));
      assertEquals(Identifier.of("obj"), call.getSelf());
      assertEquals(Identifier.of("op"), call.getOperation());
      assertEquals(Identifier.of("v"), Iterables.getOnlyElement(call.getArguments()).getValue());
   }

   @Test
   public void parsesCallsWithReferences() {
      final Call<Reference> call = Iterables.getOnlyElement(Calls.parseCallsWithReference(
            "calls(call(reference('obj', 'the object'), reference('op', 'an operation'),"
                  + " argument(reference('p', 'a parameter'), reference('v', 'a value'))))"));
      assertEquals(Identifier.of("obj"), call.getSelf().getIdentifier());
      assertEquals("an operation", call.getOperation().getDescription());
      assertEquals("a parameter", Iterables.getOnlyElement(call.getArguments()).getParameter().getDescription());
   }

   @Test(expected = ExpressionException.class)
   public void rejectsAnEntityOfAnotherType() {
      // Plain strings where references are expected raise ExpressionException.
      Calls.parseCallsWithReference("calls(call('obj', 'op'))");
   }

}
