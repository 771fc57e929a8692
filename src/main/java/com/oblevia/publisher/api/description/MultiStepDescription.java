/*
 * Structured description made of an ordered list of steps plus keywords. Its data is always empty,
 * so the content can only be read through the read-only getSteps view.
 */
package com.oblevia.publisher.api.description;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

public class MultiStepDescription extends StructuredDescription {

	private final ArrayList<IStepDescription> steps = Lists.newArrayList();

	public MultiStepDescription(
			final Collection<IStepDescription> stepDescriptions,
			final Iterable<String> keywords) {
		super(keywords);
		steps.addAll(stepDescriptions);
	}

	public Iterable<IStepDescription> getSteps() {
		return Iterables.unmodifiableIterable(steps);
	}

	@Override
	public String getData() {
		return "";
	}

}
