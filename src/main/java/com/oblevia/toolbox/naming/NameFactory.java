/*
 * Builds Name values: qualified pairs the given namespace with text, and simple uses a namespace
 * whose value is null.
 */
package com.oblevia.toolbox.naming;

public final class NameFactory {

   private NameFactory() {
      ;
   }

   public static Name qualified(final Namespace namespace, final String text) {
      return new Name(namespace, text);
   }

   /**
    * A name without namespace.
    */
   public static Name simple(final String text) {
      return qualified(Namespace.of(null), text);
   }

}
