/*
 * A model value entity that carries, in addition to the common model-entity fields, the Type it
 * belongs to.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.Value;

import java.util.Map;

final class ValueImpl extends ModelEntityImpl implements Value {

	private final Type type;

	ValueImpl(Identifier identifier, String name, Description description, Map<String, String> properties, 
			Iterable<Identity> identities, Iterable<Stereotype> stereotypes, Type type) {
		super(identifier, name, description, properties, identities, stereotypes);
		// Stored as given, neither copied nor checked for null, so getType returns the exact
		// object passed in.
		this.type = type;
	}

	@Override
	public final Type getType() {
		return type;
	}

}
