/*
 * Holds a built call: the operation invoked, the self value it runs on, its arguments, tags,
 * sub-calls and observations. The constructor copies each given iterable into its own list or set.
 * CallBuilder passes its own collections in directly, so later additions to that builder do not
 * change a call that already exists. The getters return read-only views of those copies, so
 * callers cannot modify the call through them either.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.Value;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Default implementation of {@link Call}.
 */
final class CallImpl implements Call {

  private final Operation operation;

  private final Value self;

  private final Collection<Argument> arguments;

  private final Set<Tag> tags;

  private final List<Call> subCalls;

  private final List<Call> observations;

  /*package*/CallImpl(Value self, Operation operation, Iterable<Argument> arguments, Iterable<Tag> tags, Iterable<Call> subCalls, Iterable<Call> observations) {
    this.self = self;
    this.operation = operation;
    this.arguments = Lists.newArrayList(arguments);
    // A LinkedHashSet keeps tags in first-seen order and drops any tag equal to one already added.
    this.tags = Sets.newLinkedHashSet(tags);
    this.subCalls = Lists.newArrayList(subCalls);
    this.observations = Lists.newArrayList(observations);
  }

  @Override
  public final Value getSelf() {
    return self;
  }

  @Override
  public final Operation getOperation() {
    return operation;
  }

  @Override
  public final Collection<Argument> getArguments() {
    return Collections.unmodifiableCollection(arguments);
  }

  @Override
  public final Set<Tag> getTags() {
    return Collections.unmodifiableSet(tags);
  }

  @Override
  public final List<Call> getSubCalls() {
    return Collections.unmodifiableList(subCalls);
  }

  @Override
  public final List<Call> getObservations() {
    return Collections.unmodifiableList(observations);
  }

}
