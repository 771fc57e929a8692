/*
 * Matches operation builders whose identifier has the same string form as the given one, comparing
 * asString results rather than the Identifier objects.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Predicate;
import com.oblevia.publisher.api.entities.Identifier;

final class OperationIdentifierPredicate implements Predicate<OperationBuilder> {

  OperationIdentifierPredicate(Identifier identifier) {
    this.identifier = identifier;
  }

  private Identifier identifier;

  @Override
  public final boolean apply(OperationBuilder builder) {
    return builder.identifier.asString().equals(identifier.asString());
  }

}
