/*
 * An immutable test suite that holds copies of its values, tests and stories, taken when it is
 * built, and exposes them as read-only collections. Unlike a single test, its description text is
 * the raw data of its Description. Its tags are not stored but gathered from its tests on every
 * call.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Story;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.Test;
import com.oblevia.publisher.api.entities.TestSuite;
import com.oblevia.publisher.api.entities.Value;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

final class TestSuiteImpl extends TestEntityImpl implements TestSuite {
	
	private final Collection<Test> tests;
	private final Collection<Value> values;
	private final Collection<Story> stories;

	TestSuiteImpl(Identifier identifier, String name, Description description, Map<String, String> properties, Map<String, String> metrics, 
			Iterable<Value> values, Iterable<Test> tests, Iterable<Story> stories) {
		super(identifier, name, description, properties, metrics);
		// Copies the iterables, so the suite does not depend on the builder's collections after
		// construction.
		this.values = Lists.newArrayList(values);
		this.tests = Lists.newArrayList(tests);
		this.stories = Lists.newArrayList(stories);
	}
	
	@Override
	public final String getDescriptionAsString() {
		return getDescription().getData();
	}

	@Override
	public final Collection<Value> getValues() {
		return Collections.unmodifiableCollection(values);
	}

	@Override
	public final Collection<Test> getTests() {
		return Collections.unmodifiableCollection(tests);
	}
	
	@Override
	public final Collection<Story> getStories() {
		return Collections.unmodifiableCollection(stories);
	}
	
	@Override
	public final Set<Tag> getTags() {
		// Builds a new hash set on every call by concatenating each test's tags. Tags shared by
		// several tests collapse to one entry, and their order is not kept. Changing the returned
		// set does not affect the suite, and a suite with no tests yields an empty set.
		return Sets.newHashSet(Iterables.concat(Iterables.transform(getTests(), new Function<Test, Iterable<Tag>>() {
			@Override
			public Iterable<Tag> apply(Test test) {
				return test.getTags();
			}
		})));
	}
	
}
