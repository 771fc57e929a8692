/*
 * Graph routines over adjacency data. computeCycles prunes an edge multimap until every node left
 * has both incoming and outgoing edges. topologicalSort orders a node-to-predecessors map in
 * layers produced by takeReadyLayer.
 */
package com.oblevia.toolbox.collection;

import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;

import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class GraphUtils {

	public static <T> Multimap<T, T> computeCycles(Multimap<T, T> original) {
		Multimap<T, T> result = LinkedListMultimap.create(original);
		Collection<T> items;
		do {
			items = Sets.newLinkedHashSet();

			// Keys never seen as values have no incoming edge; dropping them with their edges may
			// expose new ones for the next pass.
			SetView<T> isolated = Sets.difference(Sets.newHashSet(result.keySet()), Sets.newHashSet(result.values()));
			for (T item : isolated) {
				items.add(item);
				result.removeAll(item);
			}

			// Targets that are never keys have no outgoing edge, and removing them through the
			// values view deletes every edge to them. Example: from a->b, b->a, b->c this pass
			// drops b->c, the next pass removes nothing, and the loop ends.
			SetView<T> terminal = Sets.difference(Sets.newHashSet(result.values()), Sets.newHashSet(result.keySet()));
			result.values().removeAll(terminal);
			items.addAll(terminal);

		} while (!items.isEmpty());
		return result;
	}

	private GraphUtils() {
	}

	public static <T> Collection<T> topologicalSort(Map<T, Iterable<T>> original) {

		Collection<T> result = Sets.newLinkedHashSet();

		Map<T, Iterable<T>> current = Maps.newLinkedHashMap();
		// Each predecessor list is copied because takeReadyLayer removes from it, which leaves the
		// caller's iterables unchanged.
		for (Entry<T, Iterable<T>> e : original.entrySet())
			current.put(e.getKey(), Lists.newArrayList(e.getValue()));

		Collection<T> layer = takeReadyLayer(current);
		result.addAll(layer);

		while (!layer.isEmpty()) {
			layer = takeReadyLayer(current);
			result.addAll(layer);
		}

		// An empty layer means no node could be freed, so any keys still left depend on each other
		// in a cycle.
		if (!current.isEmpty())
			throw new IllegalArgumentException("No cycle allowed in graph");

		return result;
	}

	// returned collection contains first all terminal nodes then the nodes that are ready to process, meaning that no
	// predecessor needs to be process before it
	private static <T> Collection<T> takeReadyLayer(Map<T, Iterable<T>> current) {

		Collection<T> result = Sets.newLinkedHashSet();
		// Ready nodes taken by an earlier call are no longer keys, so here they count as terminal
		// and are cleared from the remaining lists; the result set in topologicalSort ignores
		// their repeat. Example: {c:[b], b:[a]} gives [a,b], then [b,c], for a total order of
		// a,b,c.
		Set<T> predecessors = Sets.newHashSet(Iterables.concat(current.values()));
		Set<T> allNodes = Sets.newHashSet(current.keySet());
		Set<T> terminalNodes = Sets.difference(predecessors, allNodes);
		Collection<T> readyNodes = Sets.newLinkedHashSet();

		for (Entry<T, Iterable<T>> e : current.entrySet()) {
			Iterables.removeAll(e.getValue(), terminalNodes);
			if (Iterables.isEmpty(e.getValue()))
				readyNodes.add(e.getKey());
		}

		result.addAll(terminalNodes);
		result.addAll(readyNodes);
		for (T node : readyNodes)
			current.remove(node);

		return result;
	}
}
