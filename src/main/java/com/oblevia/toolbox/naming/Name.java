package com.oblevia.toolbox.naming;

/**
 * A name with the namespace it was written in; see NameFactory.
 */
public final class Name {

   private final Namespace namespace;
   private final String text;

   /**
    * Package-private, so callers outside the package go through NameFactory.
    */
   Name(final Namespace namespace, final String text) {
      this.namespace = namespace;
      this.text = text;
   }

   /**
    * The name as written, without its namespace.
    */
   public final String getText() {
      return text;
   }

}
