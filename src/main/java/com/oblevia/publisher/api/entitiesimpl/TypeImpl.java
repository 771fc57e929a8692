/*
 * A model type entity that adds no state or behaviour of its own; it passes the identifier, name,
 * description, properties, identities and stereotypes to ModelEntityImpl and marks the object as a
 * Type.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Type;

import java.util.Map;

final class TypeImpl extends ModelEntityImpl implements Type {

	TypeImpl(Identifier identifier, String name, Description description, Map<String, String> properties, Iterable<Identity> identities, Iterable<Stereotype> stereotypes) {
		super(identifier, name, description, properties, identities, stereotypes);
	}

}
