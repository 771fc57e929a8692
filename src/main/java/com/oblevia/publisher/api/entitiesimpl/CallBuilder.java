package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Supplier;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.ModelEntityUtils;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.Value;

import java.util.Collection;
import java.util.Set;

/**
 * Builder for {@link Call} instances.
 */
public final class CallBuilder implements Supplier<Call>, TagContainerBuilder {

  /**
   * Child builders from subCall() and observation() share this registry, so identifiers resolve
   * the same way at every level of the call tree.
   */
  private final ModelRegistry modelRegistry;

  public CallBuilder(ModelRegistry modelRegistry) {
    this.modelRegistry = modelRegistry;
  }

  private Value self;

  /**
   * Set the {@code self} value of the call to build using the {@link Identifier identifier} of the value. This
   * identifier must actually identify a {@link Value} object that was previously registered in the current
   * {@link ModelRegistry}.
   * @param identifier the {@link Identifier identifier} of the value to use as the {@link Call#getSelf() self} of the
   *          call to build
   */
  public final void setSelf(Identifier identifier) {
    // The value is looked up now, not at get(), so it must already be registered when this runs.
    setSelf(modelRegistry.getValue(identifier));
  }

  /**
   * Set the {@code self} value of the call to build using the {@link Value value} itself.
   * @param self the value to use as the {@link Call#getSelf() self} of the call to build
   */
  public final void setSelf(Value self) {
    this.self = self;
  }

  private Operation operation;

  /**
   * Set the {@code operation} of the call to build using the {@link Identifier identifier} of the operation. This
   * identifier must actually identify an {@link Operation} object that was previously registered in the current
   * {@link ModelRegistry}.
   * @param identifier the {@link Identifier identifier} of the operation to use as the {@link Call#getOperation()
   *          operation} of the call to build
   */
  public final void setOperation(Identifier identifier) {
    // The operation is resolved immediately, so it must be registered before this call, and
    // addArgument(Identifier, String) depends on it being set.
    setOperation(modelRegistry.getOperation(identifier));
  }

  /**
   * Set the {@code operation} of the call to build using the {@link Operation operation} itself.
   * @param operation the operation to use as the {@link Call#getOperation() operation} of the call to build
   */
  public final void setOperation(Operation operation) {
    this.operation = operation;
  }

  /**
   * Arguments keep insertion order, and the same parameter can be added more than once.
   */
  private final Collection<Argument> arguments = Lists.newArrayList();

  /**
   * A linked set drops duplicate tags and keeps the order in which each tag was first added.
   */
  private final Set<Tag> tags = Sets.newLinkedHashSet();
  private final Collection<Supplier<Call>> subCalls = Lists.newArrayList();
  private final Collection<Supplier<Call>> observations = Lists.newArrayList();

  /**
   * Add a {@link CallBuilder child} call as a suitable argument value of a call.
   * @return a new instance of {@link CallBuilder} associated to the current instance
   */
  public final CallBuilder subCall() {
    // The child is kept as a supplier and only built in get(), so actions applied to it after this
    // returns still show up in the built call.
    CallBuilder builder = new CallBuilder(modelRegistry);
    subCalls.add(builder);
    return builder;
  }

  /**
   * Add a {@link CallBuilder child} call as a untested call.
   * @return a new instance of {@link CallBuilder} associated to the current instance
   */
  public final CallBuilder observation() {
    // Built lazily in get(), like subCall(), so the returned builder may be filled in later.
    CallBuilder builder = new CallBuilder(modelRegistry);
    observations.add(builder);
    return builder;
  }

  /**
   * Add an argument for the current call.
   * @param parameterId the {@link Identifier identifier} of the {@link Parameter} of the {@link Operation} used by the
   *          current call
   * @param argumentValue a string representation of the argument value to give to the {@link Parameter}
   */
  public final void addArgument(Identifier parameterId, String argumentValue) {
    // Requires setOperation to have run first; otherwise operation is null. Iterables.find throws
    // NoSuchElementException if the operation has no parameter with this identifier.
    final Parameter param = Iterables.find(operation.getParameters(), ModelEntityUtils.<Parameter> identifiedBy(parameterId));
    final Type argumentType = param.getType();
    final Value value;
    // Boolean.valueOf gives true only for "true" in any case, so any other text, including "yes",
    // becomes the shared FALSE value.
    if (argumentType.equals(EntitiesBuilders.booleanType())) {
      value = EntitiesBuilders.booleanValue(argumentValue);
    } else if (param.getType().equals(EntitiesBuilders.integerType())) {
      // The text is not checked as a number. "12" and "abc" both become integer values, with the
      // text as identifier and name.
      value = EntitiesBuilders.integerValue(argumentValue);
    } else {
      // For any other type, the text is read as the identifier of a value already in the registry.
      value = modelRegistry.getValue(Identifier.id(argumentValue));
    }
    addArgument(param, value);
  }

  /**
   * Add an argument for the current call.
   * @param parameter the {@link Parameter} of the {@link Operation} used by the
   *          current call
   * @param argumentValue the value to give to the {@link Parameter}
   */
  public final void addArgument(Parameter parameter, Value argumentValue) {
    // Stored as given. The parameter is not checked against the operation.
    arguments.add(new ArgumentImpl(parameter, argumentValue));
  }

  @Override
  public final void addTags(Iterable<Tag> newTags) {
    // Tags already present are ignored by the set.
    Iterables.addAll(tags, newTags);
  }

  @Override
  public final Call get() {
    // Each call builds a new CallImpl and supplies every child builder again, so later get() calls
    // reflect later changes to this builder or its children.
    return new CallImpl(self, operation, arguments, tags, SupplierUtils.supply(subCalls), SupplierUtils.supply(observations));
  }

}
