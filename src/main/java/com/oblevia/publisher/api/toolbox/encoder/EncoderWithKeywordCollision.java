/*
 * Computes a name for a value and rejects it only if it is a keyword; it remembers no earlier
 * names, so two values may get the same name.
 */
package com.oblevia.publisher.api.toolbox.encoder;

import com.google.common.collect.Sets;
import com.oblevia.publisher.api.startup.NamingCollisionException;

import java.util.Collection;

public abstract class EncoderWithKeywordCollision<T> {

	private final Collection<String> keywords;

	protected EncoderWithKeywordCollision(Iterable<String> keywords) {
		// Keywords are copied into a hash set when the object is built, so later changes to the
		// source iterable do not affect the checks.
		this.keywords = Sets.newHashSet(keywords);
	}

	public String encode(T value) {
		String name = computeName(value);
		if (keywords.contains(name)) {
			throw whenIsAKeyword(value, name);
		}
		return name;
	}

	protected abstract String computeName(T value);

	protected abstract NamingCollisionException whenIsAKeyword(T value, String name);
}
