/*
 * Tagged test container that also gives its description as text, its values and its stories.
 */
package com.oblevia.publisher.api.entities;

import java.util.Collection;

public interface TestSuite extends TagContainer, TestContainer, TestEntity {

	String getDescriptionAsString();

	Collection<Value> getValues();

	Iterable<Story> getStories();

}
