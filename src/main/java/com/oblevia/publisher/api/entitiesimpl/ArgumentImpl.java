/*
 * Holds one parameter and the value passed to it as a fixed pair; CallBuilder.addArgument creates
 * these and CallImpl keeps them as the arguments of a call.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Value;

/**
 * Default implementation of {@link Argument}.
 * 
 * @see CallBuilder#addArgument(Parameter, Value)
 */
final class ArgumentImpl implements Argument {

  private final Parameter parameter;
  private final Value value;

  /*package*/ArgumentImpl(Parameter parameter, Value value) {
    this.parameter = parameter;
    this.value = value;
  }

  @Override
  public final Parameter getParameter() {
    return parameter;
  }

  @Override
  public final Value getValue() {
    return value;
  }

}
