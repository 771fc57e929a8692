/*
 * Gathers the parts of a test suite before building it. Value references are resolved through the
 * model registry, and test builders are keyed by identifier string. Stories are held in a registry
 * that is shared with every test builder created here. get() builds every collected test and takes
 * whatever stories are registered at that moment.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Story;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.TestSuite;
import com.oblevia.publisher.api.entities.Value;

import java.util.Collection;
import java.util.Map;

public final class TestSuiteBuilder extends TestEntityBuilder<TestSuite> {

	private final Map<String, TestBuilder> tests = Maps.newLinkedHashMap();
	private final Collection<Value> values = Lists.newArrayList();
	private final SuiteRegistry suiteRegistry = new SuiteRegistry();
	private final ModelRegistry modelRegistry;

	public TestSuiteBuilder(ModelRegistry modelRegistry) {
		this.modelRegistry = modelRegistry;
	}

	public final void addValueRef(Identifier valueRef) {
		// Resolves the reference at once through the registry; the value itself is stored, not the
		// identifier.
		values.add(modelRegistry.getValue(valueRef));
	}

	/**
	 * Repeated calls with an equal identifier string return the same builder, so one test can be
	 * filled in over several calls. Tests keep the order in which they were first requested.
	 */
	public final TestBuilder test(Identifier identifier) {
		if (!tests.containsKey(identifier.asString())) {
			tests.put(identifier.asString(), EntitiesBuilders.apply(new TestBuilder(modelRegistry, suiteRegistry), EntitiesBuilders.identifier(identifier)));
		}

		return tests.get(identifier.asString());
	}
	
	final void addStory(Identifier identifier, String name, Story.Kind kind, String description, Iterable<Tag> tags) {
		suiteRegistry.addStory(new StoryImpl(identifier, name, kind, description, tags));
	}

	@Override
	public final TestSuite get() {
		// Builds from the current state; calling it again gives a new suite that also includes
		// anything added since.
		return new TestSuiteImpl(identifier, name, description, properties, metrics, 
				values, SupplierUtils.supply(tests.values()), suiteRegistry.getStories());
	}

}
