/*
 * Wraps a given map so that get on a missing key builds a value with a MapEntryFactory, stores it
 * and returns it. Every other Map operation delegates straight to the wrapped map. That map is
 * held rather than copied, so changes made through either one are seen in both.
 */
package com.oblevia.toolbox.collection;

import com.google.common.base.Supplier;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class LazyMap<K, V> implements Map<K, V> {

	public static <K, V> Map<K, V> lazyHashMap(final Supplier<V> factory) {
		return lazyMap(new HashMap<K, V>(), factory);
	}

	public static <K, V> Map<K, V> lazyHashMap(MapEntryFactory<K, V> factory) {
		return lazyMap(new HashMap<K, V>(), factory);
	}

	/**
	 * The Supplier is adapted to a MapEntryFactory that ignores the key.
	 */
	public static <K, V> Map<K, V> lazyMap(Map<K, V> aMap, final Supplier<V> factory) {
		return lazyMap(aMap, new MapEntryFactory<K, V>() {
			public final V create(K key) {
				return factory.get();
			}
		});

	}

	public static <K, V> Map<K, V> lazyMap(Map<K, V> aMap, MapEntryFactory<K, V> factory) {
		return new LazyMap<K, V>(aMap, factory);
	}

	private final Map<K, V> map;
	private final MapEntryFactory<K, V> factory;

	private LazyMap(Map<K, V> map, MapEntryFactory<K, V> factory) {
		super();
		this.map = map;
		this.factory = factory;
	}

	public final int size() {
		return map.size();
	}

	public final boolean isEmpty() {
		return map.isEmpty();
	}

	public final boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public final boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	public final V get(Object key) {
		// Testing containsKey instead of checking for a null result means a key stored with a null
		// value is returned as null without calling the factory.
		if (map.containsKey(key))
			return map.get(key);
		// A read of a missing key therefore adds an entry, which changes size and keySet.
		V result = factory.create((K) key);
		map.put((K) key, result);
		return result;
	}

	public final V put(K key, V value) {
		return map.put(key, value);
	}

	public final V remove(Object key) {
		return map.remove(key);
	}

	public final void putAll(Map<? extends K, ? extends V> t) {
		map.putAll(t);
	}

	public final void clear() {
		map.clear();
	}

	public final Set<K> keySet() {
		return map.keySet();
	}

	public final Collection<V> values() {
		return map.values();
	}

	public final Set<Map.Entry<K, V>> entrySet() {
		return map.entrySet();
	}

	public final boolean equals(Object o) {
		return map.equals(o);
	}

	public final int hashCode() {
		return map.hashCode();
	}

}
