package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Maps;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Entity;
import com.oblevia.publisher.api.entities.Identifier;

import java.util.Collections;
import java.util.Map;

/**
 * Base for entities that carry a description and a string property map on top of their identity.
 */
abstract class EntityImpl extends IdentityImpl implements Entity {

    private final Description description;
    private final Map<String, String> properties;

    EntityImpl(
            final Identifier identifier,
            final String name,
            final Description description,
            final Map<String, String> properties) {

        super(identifier, name);
        this.description = description;
        // Copies the map, in its order, so later changes to the caller's map do not reach this
        // entity; a null map would fail here.
        this.properties = Maps.newLinkedHashMap(properties);
    }

    @Override
    public Description getDescription() {
        return description;
    }

    @Override
    public Map<String, String> getProperties() {
        // Read-only view, so callers cannot change the stored properties.
        return Collections.unmodifiableMap(properties);
    }
}
