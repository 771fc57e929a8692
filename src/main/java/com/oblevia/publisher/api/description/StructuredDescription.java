/*
 * Base for descriptions that report themselves as structured. It copies the given keywords into
 * its own list and offers read-only views of keywords, prerequisites and sub-descriptions, which
 * are empty by default.
 */
package com.oblevia.publisher.api.description;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;

public abstract class StructuredDescription implements Description {

	protected final Collection<String> keywords;
	protected Collection<Prerequisite> prerequisites;

	protected StructuredDescription(final Iterable<String> keywords) {
		this.keywords = Lists.newArrayList(keywords);
	}

	public boolean isStructured() {
		return true;
	}

	public Collection<String> getKeywords() {
		return Collections.unmodifiableCollection(keywords);
	}


	public Iterable<StructuredDescription> getSubDescriptions() {
		return Collections.emptyList();
	}

	public Collection<Prerequisite> getPrerequisites() {
		// Created lazily, so callers get an empty read-only view rather than null when none were
		// set.
		if (prerequisites == null) {
			prerequisites = Lists.newArrayList();
		}
		return Collections.unmodifiableCollection(prerequisites);
	}

}
