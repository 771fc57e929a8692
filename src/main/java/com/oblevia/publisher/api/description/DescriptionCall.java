/*
 * Wraps a structured description as a minimal Call so a test projection's call selector can judge
 * it. The call's operation is named 'operationDescription' and carries one stereotype per
 * description keyword, with the keyword as both identifier and name and no properties. Every other
 * part is empty, and self is null.
 */
package com.oblevia.publisher.api.description;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.Value;
import com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders;
import com.oblevia.publisher.api.entitiesimpl.OperationBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DescriptionCall implements Call {

  private final Operation descriptionOperation;

  public DescriptionCall(StructuredDescription description) {
    OperationBuilder operationBuilder = new OperationBuilder(null);
    operationBuilder.setName("operationDescription");
    // Stereotypes are the only link to the description's content, so selectors that match by
    // stereotype see its keywords.
    operationBuilder.addStereotypes(Iterables.transform(description.getKeywords(), new Function<String, Stereotype>() {

      public Stereotype apply(String keyword) {
        return EntitiesBuilders.stereotype(Identifier.id(keyword), keyword, Maps.<String, String> newHashMap());
      }
    }));

    // Built once in the constructor; every getOperation call returns the same instance.
    descriptionOperation = operationBuilder.get();
  }

  public Value getSelf() {
    // There is no self value, so callers receive null here.
    return null;
  }

  public Operation getOperation() {
    return descriptionOperation;
  }

  public Collection<Argument> getArguments() {
    return Collections.emptyList();
  }

  public List<Call> getSubCalls() {
    return Collections.emptyList();
  }

  public List<Call> getObservations() {
    return Collections.emptyList();
  }

  public Set<Tag> getTags() {
    return Collections.emptySet();
  }

}
