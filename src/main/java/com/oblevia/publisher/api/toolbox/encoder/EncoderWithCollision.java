/*
 * Gives each value a name once and remembers it, rejecting a newly computed name that is a
 * keyword, a forbidden value or already held by another value. Subclasses supply the naming rule
 * and the exception for each kind of rejection. The bidirectional map lets a clash report which
 * earlier value owns the name.
 */
package com.oblevia.publisher.api.toolbox.encoder;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.oblevia.publisher.api.startup.NamingCollisionException;

import java.util.Collection;
import java.util.Collections;

public abstract class EncoderWithCollision<T> {

	private final Collection<String> keywords;
	private final BiMap<T, String> namesByValues = HashBiMap.create();
	private final Collection<String> forbiddenValues;

	protected EncoderWithCollision(Collection<String> keywords) {
		// With an empty forbidden list, only keywords and clashes are checked.
		this(keywords, (Collection<String>) Collections.EMPTY_LIST);
	}

	protected EncoderWithCollision(Collection<String> keywords, Collection<String> forbiddenValues) {
		this.keywords = keywords;
		this.forbiddenValues = forbiddenValues;
	}

	public String encode(T t) {
		// A stored name is returned before any check, so computeName runs only for values not yet
		// named.
		if (namesByValues.containsKey(t)) {
			return namesByValues.get(t);
		}
		String name = computeName(t);
		if (keywords.contains(name)) {
			throw whenIsAKeyword(t, name);
		} else if (forbiddenValues.contains(name)) {
			throw whenIsAForbiddenValue(t, name);
		} else if (namesByValues.containsValue(name)) {
			// Checks run as keyword, then forbidden, then clash; a rejected name is not stored, so
			// encoding the same value again recomputes it.
			throw whenAlreadyExist(t, namesByValues.inverse().get(name), name);
		}
		namesByValues.put(t, name);
		return name;
	}

	protected abstract String computeName(T t);

	protected abstract NamingCollisionException whenIsAKeyword(T t, String name);

	protected abstract NamingCollisionException whenIsAForbiddenValue(T t, String name);

	protected abstract NamingCollisionException whenAlreadyExist(T t1, T t2, String name);

}
