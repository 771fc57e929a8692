/*
 * Structured description that groups other structured descriptions. It has no keywords and no data
 * of its own, and exposes its members only as a read-only sequence.
 */
package com.oblevia.publisher.api.description;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;

public final class MultiDescription extends StructuredDescription {

	private final Collection<StructuredDescription> descriptions = Lists
			.newArrayList();

	public MultiDescription(
			final Collection<StructuredDescription> descriptions) {
		// Passes no keywords, so getKeywords is always empty here.
		super(Collections.EMPTY_LIST);
		this.descriptions.addAll(descriptions);
	}

	@Override
	public Iterable<StructuredDescription> getSubDescriptions() {
		return Iterables.unmodifiableIterable(descriptions);
	}

	@Override
	public String getData() {
		return "";
	}

}
