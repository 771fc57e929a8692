/*
 * Immutable parameter entity that adds a type and a direction to the model entity data; both are
 * stored as given, so whatever the builder held at get time, including a null type, is what the
 * getters return.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Type;

import java.util.Map;

final class ParameterImpl extends ModelEntityImpl implements Parameter {

    private final Type type;
    private final Parameter.Direction direction;

    ParameterImpl(final Identifier identifier,
                  final String name,
                  final Description description,
                  final Map<String, String> properties,
                  final Iterable<Identity> path,
                  final Iterable<Stereotype> stereotypes,
                  final Type type,
                  final Direction direction) {

        super(identifier, name, description, properties, path, stereotypes);
        // The type object is kept by reference, not looked up in a registry.
        this.type = type;
        this.direction = direction;
    }

    @Override
    public final Type getType() {

        return type;
    }

    @Override
    public final Direction getDirection() {

        return direction;
    }
}
