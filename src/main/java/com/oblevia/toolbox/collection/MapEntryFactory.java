/*
 * Builds the value for a key that a LazyMap lacks.
 */
package com.oblevia.toolbox.collection;

public interface MapEntryFactory<K, V> {

	public V create(K key);
}
