/*
 * Pairs a parameter with the value passed for it, both of one entity type. Calls.argument creates
 * instances, since the constructor is package-private.
 */
package com.oblevia.common.call;

public final class Argument<ENTITY> {

   private final ENTITY parameter;
   private final ENTITY value;

   Argument(final ENTITY parameter, final ENTITY value) {
      this.parameter = parameter;
      this.value = value;
   }

   public final ENTITY getParameter() {
      return parameter;
   }

   public final ENTITY getValue() {
      return value;
   }

}
