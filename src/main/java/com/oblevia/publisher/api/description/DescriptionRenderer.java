/*
 * Turns a description into some output of type T.
 */
package com.oblevia.publisher.api.description;

public interface DescriptionRenderer<T> {

  T render(Description description);

}
