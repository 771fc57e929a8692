/*
 * Keeps the raw name and the description as given. getIdentifier builds a new Identifier through
 * Identifier.of on each call instead of storing one.
 */
package com.oblevia.common.call;

import com.oblevia.toolbox.naming.Identifier;

/**
 * An identifier name with its description, as built by Calls.parseCallsWithReference.
 */
public final class Reference {

   private String identifierName;
   private String description;

   Reference(final String identifierName, final String description) {
      this.identifierName = identifierName;
      this.description = description;
   }

   public final Identifier getIdentifier() {
      return Identifier.of(identifierName);
   }

   public final String getDescription() {
      return description;
   }

}
