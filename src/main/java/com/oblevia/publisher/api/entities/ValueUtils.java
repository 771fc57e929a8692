/*
 * Groups values under their type, either into a caller's multimap or into one sorted by name.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;

public final class ValueUtils {

	private ValueUtils() {
		super();
	}

	public static Multimap<Type, Value> sortedGroupByType(final Iterable<Value> values) {
		// Keys and values are both ordered by name; under one type, TreeMultimap keeps only one of
		// any values the comparator ranks equal.
		final Multimap<Type, Value> destination = TreeMultimap.create(IdentityUtils.byName(), IdentityUtils.byName());
		groupByType(values, destination);

		return destination;
	}

	public static Multimap<Type, Value> groupByType(final Iterable<Value> values, final Multimap<Type, Value> destination) {
		for (final Value value : values) {
			destination.put(value.getType(), value);
		}
		return destination;
	}
}
