/*
 * Set algebra and filtering over Guava multimaps, treating each key-value pair as one element.
 * Results are new LinkedHashMultimaps, so their order follows the inputs and a repeated key-value
 * pair is kept once.
 */
package com.oblevia.toolbox.collection;

import com.google.common.base.Predicate;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map.Entry;

public final class MultimapUtils {

	public static <K, V> Multimap<K, V> intersection(Multimap<K, V> m1, Multimap<K, V> m2) {
		Multimap<K, V> result = LinkedHashMultimap.create();
		// Entries match only when both key and value are equal, and CollectionUtils.intersection
		// keeps the order of m1.
		Collection<Entry<K, V>> entries = CollectionUtils.intersection(m1.entries(), m2.entries());
		for (Iterator<Entry<K, V>> i = entries.iterator(); i.hasNext();) {
			Entry<K, V> entry = i.next();
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <K, V> Multimap<K, V> union(Multimap<K, ? extends V> m1, Multimap<K, ? extends V> m2) {
		Multimap<K, V> result = LinkedHashMultimap.create();
		// The double cast widens both entry views to V so that CollectionUtils.union can merge
		// them; the entries are only read.
		for (Entry<K, V> entry : CollectionUtils.union((Iterable<Entry<K, V>>) (Iterable<?>) m1.entries(), (Iterable<Entry<K, V>>) (Iterable<?>) m2.entries()))
			result.put(entry.getKey(), entry.getValue());
		return result;
	}

	public static <K, V> Multimap<K, V> difference(Multimap<K, V> minuend, Multimap<K, V> subtrahend) {
		Multimap<K, V> result = LinkedHashMultimap.create();
		// Every minuend entry equal to some subtrahend entry is dropped. Example: {a=[1,2]} minus
		// {a=[2], b=[2]} leaves {a=[1]}.
		Collection<Entry<K, V>> difference = CollectionUtils.subtract(minuend.entries(), subtrahend.entries());
		for (Iterator<Entry<K, V>> i = difference.iterator(); i.hasNext();) {
			Entry<K, V> entry = i.next();
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	public static <K, V> Multimap<K, V> filterOnKeys(Multimap<K, V> m1, Predicate<K> predicate) {
		Multimap<K, V> result = LinkedHashMultimap.create(m1);
		// The loop runs over the key set of m1 rather than over the copy, so removing keys from
		// result does not disturb it.
		for (K key : m1.keySet())
			if (!predicate.apply(key))
				result.removeAll(key);
		return result;
	}

	public static <K, V, R extends V> Multimap<K, R> filterOnValues(Multimap<K, R> m1, Predicate<V> predicate) {
		Multimap<K, R> result = LinkedHashMultimap.create();
		for (Entry<K, R> entry : m1.entries())
			if (predicate.apply(entry.getValue()))
				result.put(entry.getKey(), entry.getValue());
		return result;
	}

	/**
	 * isInstance is false for null, so entries with null values are left out.
	 */
	public static <K, V> Multimap<K, V> filterOnValues(Multimap<K, ?> m1, Class<V> klass) {
		Multimap<K, V> result = LinkedHashMultimap.create();
		for (Entry<K, ?> entry : m1.entries())
			if (klass.isInstance(entry.getValue()))
				result.put(entry.getKey(), klass.cast(entry.getValue()));
		return result;
	}

	private MultimapUtils() {
		// one shall not instantiate
	}
}
