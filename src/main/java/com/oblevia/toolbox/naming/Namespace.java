package com.oblevia.toolbox.naming;

/**
 * Namespace that qualifies a name; a null value stands for no namespace.
 */
public final class Namespace {

   private final String value;

   private Namespace(final String value) {
      this.value = value;
   }

   /**
    * Each call creates a new instance; without an equals, two namespaces of equal value are not
    * equal.
    */
   public static Namespace of(final String value) {
      return new Namespace(value);
   }

}
