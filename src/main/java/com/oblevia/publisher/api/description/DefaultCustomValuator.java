/*
 * A valuator with no overrides: every query reports no custom value, so built-in property lookups
 * apply.
 */
package com.oblevia.publisher.api.description;

public class DefaultCustomValuator implements CustomValuator {

  public boolean hasCustomValue(String parameterName, String property) {
    return false;
  }

  public String getCustomValue(String parameterName, String property) {
    return null;
  }

}
