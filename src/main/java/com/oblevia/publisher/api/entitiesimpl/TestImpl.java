/*
 * An immutable test that keeps copies of its tags, steps and stories, taken when it is built. The
 * targets and discriminant identifiers are stored as strings, and a new Identifier is rebuilt from
 * them on each read. The activated-tag view merges the tags of every step's action with the test's
 * own tags. The description text is taken from those merged tags.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Story;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.TagUtils;
import com.oblevia.publisher.api.entities.Test;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TestImpl extends TestEntityImpl implements Test {
	
	private final String targetsIdentifier;
	private final String discriminantIdentifier;
	private final Set<Tag> tags;
	private final List<Step> steps;
	private final Iterable<Story> stories;

	TestImpl(Identifier identifier, String name, Description description, Map<String, String> properties, Map<String, String> metrics,
			Iterable<Tag> tags, Identifier targetsIdentifier, Identifier discriminantIdentifier, Iterable<Step> steps, Iterable<Story> stories) {
		super(identifier, name, description, properties, metrics);
		// Only the string form is kept; a null identifier would throw here, so both identifiers
		// are required.
		this.targetsIdentifier = targetsIdentifier.asString();
		this.discriminantIdentifier = discriminantIdentifier.asString();
		// The linked set keeps the order in which tags were first seen and drops duplicate tags.
		this.tags = Sets.newLinkedHashSet(tags);
		this.steps = Lists.newArrayList(steps);
		this.stories = Lists.newArrayList(stories);
	}

	@Override
	public final Identifier getTargetsIdentifier() {
		// Each call builds a new Identifier from the stored string.
		return Identifier.id(targetsIdentifier);
	}

	@Override
	public final Identifier getDiscriminantIdentifier() {
		return Identifier.id(discriminantIdentifier);
	}
	
	@Override
	public final String getDescriptionAsString() {
		// Selects the description entries from all activated tags, with step tags first, and joins
		// them one per line; if nothing matches, the result is an empty string.
		return Joiner.on("\n").join(TagUtils.getTags(getAllActivatedTags(), TagUtils.DESCRIPTION));
	}

	@Override
	public final Collection<Tag> getAllActivatedTags() {
		// Linked set: tags from the step actions come first, in step order, then the test's own
		// tags; a tag already seen keeps its first position.
		Collection<Tag> allTags = Sets.newLinkedHashSet();
		
		// Get all tags from the actions of all steps
		for (Step step : getSteps()) {
			Iterables.addAll(allTags, step.getAction().getTags());
		}
		
		// Add all tags for the test
		Iterables.addAll(allTags, getTags());
		return allTags;
	}

	@Override
	public final Set<Tag> getTags() {
		return Collections.unmodifiableSet(tags);
	}

	@Override
	public final List<Step> getSteps() {
		return Collections.unmodifiableList(steps);
	}
	
	@Override
	public final Iterable<Story> getStories() {
		return stories;
	}

}
