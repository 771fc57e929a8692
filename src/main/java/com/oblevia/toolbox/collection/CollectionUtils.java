/*
 * Static Guava-based helpers for sequences: head, tail and pop access, set algebra, pairwise
 * iteration, truncation and counting. intersection, union, subtract and limit build new
 * collections from a copy of their input. pop and addNotNull change the collection they are given.
 */
package com.oblevia.toolbox.collection;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.oblevia.toolbox.function.Binding;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class CollectionUtils {

	/**
	 * Returns the same instance when it already is a Collection, so writes to the result reach the
	 * input; anything else is copied into a new ArrayList.
	 */
	public static <T> Collection<T> toCollection(Iterable<T> values) {

		return values instanceof Collection<?> ? (Collection<T>) values : Lists.newArrayList(values);
	}

	public static <T> T head(Iterable<T> values) {
		return head(values.iterator());
	}

	public static <T> Iterable<T> tail(Iterable<T> values) {
		return Iterables.skip(values, 1);
	}

	/**
	 * Returns null on an empty iterator, which cannot be told apart from a null first element.
	 */
	public static <T> T head(Iterator<T> values) {
		return values.hasNext() ? values.next() : null;
	}

	public static <T> T pop(Iterable<T> values) {
		return pop(values.iterator());
	}

	/**
	 * An empty source throws NoSuchElementException rather than giving null. Removal goes through
	 * Iterator.remove, so the source must allow it.
	 */
	public static <T> T pop(Iterator<T> values) {
		if (values.hasNext()) {
			T result = values.next();
			values.remove();
			return result;
		}
		throw new NoSuchElementException();
	}

	public static <T> Collection<T> addNotNull(Collection<T> items, T newItem) {
		if (newItem != null)
			items.add(newItem);
		return items;
	}

	/**
	 * Keeps the order and duplicates of values: for example, [a,b,a,c] retained against [a,c]
	 * gives [a,a,c]. With no commons it is a plain copy.
	 */
	public static <T> Collection<T> intersection(Iterable<T> values, Collection<T>... commons) {
		Collection<T> result = Lists.newArrayList(values);
		for (Collection<T> common : commons)
			result.retainAll(common);
		return result;
	}

	public static <T> Collection<T> union(Iterable<? extends T>... sets) {
		Collection<T> result = Sets.newLinkedHashSet();
		for (Iterable<? extends T> set : sets)
			Iterables.addAll(result, set);
		return result;
	}

	public static <T> Collection<T> subtract(Iterable<T> values, Collection<T> toRemove) {
		Collection<T> result = Lists.newArrayList(values);
		result.removeAll(toRemove);
		return result;
	}

	public static <T1, T2> void zip2(Iterable<T1> v1, Iterable<T2> v2, Binding<T1, T2> call) {
		zip2(v1.iterator(), v2.iterator(), call);
	}

	public static <T1, T2> void zip2(Iterator<T1> v1, Iterator<T2> v2, Binding<T1, T2> call) {
		// Stops at the shorter input.
		while (v1.hasNext() && v2.hasNext()) {
			call.apply(v1.next(), v2.next());
		}
	}

	/**
	 * Every item is copied before cutting, so a long source is read in full; a negative limit
	 * makes subList throw.
	 */
	public static <T> Iterable<T> limit(Iterable<T> items, int limit) {
		List<T> result = Lists.newArrayList(items);
		return result.subList(0, Math.min(result.size(), limit));
	}

	public static <T> int count(Iterable<T> items, Predicate<T> predicate) {
		return Iterables.size(Iterables.filter(items, predicate));
	}

	private CollectionUtils() {
		// utility class
	}
}
