package com.oblevia.common.call;

import com.oblevia.toolbox.expression.ExpressionEvaluator;
import com.oblevia.toolbox.dispatch.Dispatcher;
import com.oblevia.toolbox.dispatch.ValueCommand;
import com.oblevia.toolbox.naming.Identifier;

public final class Calls {
   
   private Calls() {
      ;
   }

   /**
    * The raw cast drops the element type; the marker class passed to the dispatcher selects what
    * the evaluator produces, and a mismatch surfaces only when elements are read.
    */
   public static Iterable<Call<Reference>> parseCallsWithReference(final String code) {
      return (Iterable) new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObject(ReferenceMarker.class))).evaluate(code);
   }

   public static Iterable<Call<String>> parseCallsWithString(final String code) {
      return (Iterable) new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObject(StringMarker.class))).evaluate(code);
   }

   public static Iterable<Call<Identifier>> parseCallsWithIdentifier(final String code) {
      return (Iterable) new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObject(IdentifierMarker.class))).evaluate(code);
   }

   public static <ENTITY> Call<ENTITY> call(final ENTITY self, final ENTITY operation, final Iterable<Argument<ENTITY>> arguments) {
      return new Call<ENTITY>(self, operation, arguments);
   }

   public static <ENTITY> Argument<ENTITY> argument(final ENTITY parameter, final ENTITY value) {
      return new Argument<ENTITY>(parameter, value);
   }

   /**
    * Marker classes are never instantiated; only their Class objects are used to pick the result
    * type.
    */
   static final class ReferenceMarker {
      private ReferenceMarker() {
         ;
      }
   }

   static final class StringMarker {
      private StringMarker() {
         ;
      }
   }

   static final class IdentifierMarker {
      private IdentifierMarker() {
         ;
      }
   }

}
