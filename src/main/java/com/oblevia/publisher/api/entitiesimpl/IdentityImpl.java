/*
 * Holds an entity's identifier and name, storing the identifier as its string form and building a
 * new Identifier from that string on each getIdentifier call.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;

class IdentityImpl implements Identity {

    private final String identifier;
    private final String name;

    IdentityImpl(final Identifier identifier, final String name) {

        this.identifier = identifier.asString();
        this.name = name;
    }

    @Override
    public Identifier getIdentifier() {

        return Identifier.id(identifier);
    }

    @Override
    public String getName() {
        return name;
    }
}
