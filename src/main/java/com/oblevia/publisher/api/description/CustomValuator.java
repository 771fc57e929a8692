/*
 * Lets callers override the value of a named property for a named parameter.
 */
package com.oblevia.publisher.api.description;

public interface CustomValuator {

  boolean hasCustomValue(String parameterName, String property);

  String getCustomValue(String parameterName, String property);

}
