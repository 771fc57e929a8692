/*
 * Turns call-description code into Call objects by evaluating it with an ExpressionEvaluator. The
 * evaluator's Dispatcher exposes the static functions of one marker class, and the marker chosen
 * fixes whether entities are References, Strings or Identifiers. The marker functions build Calls
 * and Arguments through the call and argument factories here, which are the public route to the
 * package-private constructors.
 */
package com.oblevia.common.call;

import com.oblevia.toolbox.expression.ExpressionEvaluator;
import com.oblevia.toolbox.dispatch.Dispatcher;
import com.oblevia.toolbox.dispatch.ValueCommand;
import com.oblevia.toolbox.naming.Identifier;

import java.util.Arrays;

public final class Calls {
   
   private Calls() {
      ;
   }

   public static Iterable<Call<Reference>> parseCallsWithReference(final String code) {
      // The raw Iterable cast fails at run time only if the evaluated value is not an Iterable at
      // all. Element types are not checked until the elements are used as Call<Reference>.
      return (Iterable) new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObject(ReferenceMarker.class))).evaluate(code);
   }

   public static Iterable<Call<String>> parseCallsWithString(final String code) {
      return (Iterable) new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObject(StringMarker.class))).evaluate(code);
   }

   public static Iterable<Call<Identifier>> parseCallsWithIdentifier(final String code) {
      return (Iterable) new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObject(IdentifierMarker.class))).evaluate(code);
   }

   /**
    * Call copies the arguments into its own list, so later changes to the passed Iterable do not
    * reach the Call.
    */
   public static <ENTITY> Call<ENTITY> call(final ENTITY self, final ENTITY operation, final Iterable<Argument<ENTITY>> arguments) {
      return new Call<ENTITY>(self, operation, arguments);
   }

   public static <ENTITY> Argument<ENTITY> argument(final ENTITY parameter, final ENTITY value) {
      return new Argument<ENTITY>(parameter, value);
   }

   /**
    * Marker classes are never instantiated; only their Class objects are used to pick the result
    * type. Their static functions are what the code may call, e.g.
    * {@code calls(call('obj', 'op', argument('param', 'value')))}, with {@code id('x')} for an
    * Identifier and {@code reference('x', 'description')} for a Reference.
    */
   static final class ReferenceMarker {
      private ReferenceMarker() {
         ;
      }

      /**
       * Returns a fixed-size list backed by the varargs array, in the order the code wrote the
       * calls.
       */
      public static Iterable<Call<Reference>> calls(final Call<Reference>... calls) {
         return Arrays.asList(calls);
      }

      /**
       * The varargs array is wrapped by Arrays.asList and then copied by the Call constructor, so
       * the Call keeps its own list.
       */
      public static Call<Reference> call(final Reference self, final Reference operation, final Argument<Reference>... arguments) {
         return Calls.call(self, operation, Arrays.asList(arguments));
      }

      public static Argument<Reference> argument(final Reference parameter, final Reference value) {
         return Calls.argument(parameter, value);
      }

      /**
       * Lets the evaluated code pass an identifier name with a description. The name becomes an
       * Identifier only when getIdentifier is called.
       */
      public static Reference reference(final String identifierName, final String description) {
         return new Reference(identifierName, description);
      }
   }

   static final class StringMarker {
      private StringMarker() {
         ;
      }

      public static Iterable<Call<String>> calls(final Call<String>... calls) {
         return Arrays.asList(calls);
      }

      public static Call<String> call(final String self, final String operation, final Argument<String>... arguments) {
         return Calls.call(self, operation, Arrays.asList(arguments));
      }

      public static Argument<String> argument(final String parameter, final String value) {
         return Calls.argument(parameter, value);
      }
   }

   static final class IdentifierMarker {
      private IdentifierMarker() {
         ;
      }

      public static Iterable<Call<Identifier>> calls(final Call<Identifier>... calls) {
         return Arrays.asList(calls);
      }

      public static Call<Identifier> call(final Identifier self, final Identifier operation, final Argument<Identifier>... arguments) {
         return Calls.call(self, operation, Arrays.asList(arguments));
      }

      public static Argument<Identifier> argument(final Identifier parameter, final Identifier value) {
         return Calls.argument(parameter, value);
      }

      /**
       * Converts the name with Identifier.of as soon as the code calls id, unlike reference, which
       * keeps the raw name.
       */
      public static Identifier id(final String name) {
         return Identifier.of(name);
      }
   }

}
