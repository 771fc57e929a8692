package com.oblevia.toolbox.naming;

import com.google.common.base.Function;

public final class Names {

   private Names() {
      ;
   }

   /**
    * Gives the text of a name, dropping its namespace.
    */
   public static Function<Name, String> toLightName() {
      // Each call returns a new function, which throws NullPointerException on a null name.
      return new Function<Name, String>() {
         @Override
         public final String apply(final Name name) {
            return name.getText();
         }
      };
   }

}
