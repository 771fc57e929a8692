/*
 * Holder with only a private constructor, so no instances can be made.
 */
package com.oblevia.publisher.api.entitiesimpl;

final class BuilderUtils {

  private BuilderUtils() {
  }
}
