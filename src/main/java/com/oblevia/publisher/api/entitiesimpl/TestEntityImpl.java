/*
 * Base for test entities that adds a metrics map on top of the common entity fields; subclasses
 * pass the metrics in through the constructor and read them back through a read-only view.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Maps;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.TestEntity;

import java.util.Collections;
import java.util.Map;

abstract class TestEntityImpl extends EntityImpl implements TestEntity {

	private final Map<String, String> metrics;

	TestEntityImpl(Identifier identifier, String name, Description description, Map<String, String> properties, Map<String, String> metrics) {
		super(identifier, name, description, properties);
		// Copies the caller's map, so later changes to that map do not reach this entity.
		this.metrics = Maps.newHashMap(metrics);
	}

	@Override
	public Map<String, String> getMetrics() {
		return Collections.unmodifiableMap(metrics);
	}

}
