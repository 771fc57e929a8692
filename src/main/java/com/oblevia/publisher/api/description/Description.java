/*
 * A description exposing its raw data and whether it is structured.
 */
package com.oblevia.publisher.api.description;

public interface Description {

  String getData();

  boolean isStructured();

}
