package com.oblevia.toolbox.naming;

import com.google.common.base.Objects;

/**
 * Identifier of a called entity, compared by its text; the text may be null.
 */
public final class Identifier {

   private final String text;

   private Identifier(final String text) {
      this.text = text;
   }

   public static Identifier of(final String text) {
      return new Identifier(text);
   }

   @Override
   public final boolean equals(final Object other) {
      // Two identifiers with null text are equal; instanceof also rejects a null argument.
      return other instanceof Identifier && Objects.equal(text, ((Identifier) other).text);
   }

   @Override
   public final int hashCode() {
      // Agrees with equals, null text included.
      return Objects.hashCode(text);
   }

   @Override
   public final String toString() {
      // A null text prints as "null" instead of throwing.
      return String.valueOf(text);
   }

}
