/*
 * Named, identified stereotype with its own ordered copy of the initial properties, exposed only
 * through a read-only view, so the caller's map can change later without affecting it.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Maps;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Stereotype;

import java.util.Collections;
import java.util.Map;

final class StereotypeImpl extends IdentityImpl implements Stereotype {

    private final Map<String, String> properties;

    StereotypeImpl(final Identifier identifier, final String name, final Map<String, String> initialProperties) {

        super(identifier, name);
        this.properties = Maps.newLinkedHashMap(initialProperties);
    }

    @Override
    public final Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }
}
