/*
 * Pairs a parsed Name with its string value, both set once by the constructor.
 */
package com.oblevia.common.callparser;

import com.oblevia.toolbox.naming.Name;

public final class NameValue {

   public final Name name;
   public final String value;

   public NameValue(final Name name, final String value) {
      this.name = name;
      this.value = value;
   }

}
