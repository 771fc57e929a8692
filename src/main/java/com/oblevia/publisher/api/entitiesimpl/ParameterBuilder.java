/*
 * Collects a parameter's type and direction alongside the inherited entity data and builds a new
 * parameter object on each get call; the direction starts as IN and the type stays null until
 * setType is called.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Type;

/**
 * Build a parameter.
 */
public class ParameterBuilder extends ModelEntityBuilder<Parameter> {

    private Type type;
    private Parameter.Direction direction;

    public ParameterBuilder(final ModelRegistry modelRegistry) {

        super(modelRegistry);
        this.direction = Parameter.Direction.IN;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setDirection(Parameter.Direction direction) {
        this.direction = direction;
    }

    @Override
    public Parameter get() {

        return new ParameterImpl(identifier, name, description, properties, path, stereotypes, type, direction);
    }
}
