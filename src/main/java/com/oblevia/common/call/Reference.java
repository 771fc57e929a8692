package com.oblevia.common.call;

import com.oblevia.toolbox.naming.Identifier;

/**
 * Fields are only read here; nothing shown assigns them, so a fresh instance holds nulls.
 */
public final class Reference {

   private String identifierName;
   private String description;

   /**
    * A new Identifier is built from the stored name on every call.
    */
   public final Identifier getIdentifier() {
      return Identifier.of(identifierName);
   }

   public final String getDescription() {
      return description;
   }

}
