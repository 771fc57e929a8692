/*
 * Collection helpers: one delegates turning an iterable into a collection, the other groups values
 * into a multimap the caller supplies, under keys computed per value.
 */
package com.oblevia.publisher.api.toolbox.collection;

import com.google.common.base.Function;
import com.google.common.collect.Multimap;
import com.oblevia.toolbox.collection.CollectionUtils;

import java.util.Collection;

public final class CollectionAlgorithm {

	private CollectionAlgorithm() {
	}

	public static <T> Collection<T> toCollection(Iterable<T> iterable) {
		return CollectionUtils.toCollection(iterable);
	}

	/**
	 * Each value is put under every key the function returns, so one value can land in several
	 * groups or in none; entries go into the given result, which is also the return value.
	 */
	public static <Key, Value> Multimap<Key, Value> groupBy(Iterable<Value> values,
			Function<Value, Iterable<Key>> function,
			Multimap<Key, Value> result) {
		for (Value value : values) {
			Iterable<Key> keys = function.apply(value);
			for (Key key : keys) {
				result.put(key, value);
			}
		}
		return result;
	}

}
