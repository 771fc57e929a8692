/*
 * A test adds identifiers, a string description, activated tags, ordered steps and stories to a
 * tagged test entity.
 */
package com.oblevia.publisher.api.entities;

import java.util.Collection;
import java.util.List;

public interface Test extends TagContainer, TestEntity {

    Identifier getTargetsIdentifier();

    Identifier getDiscriminantIdentifier();

    String getDescriptionAsString();

    Collection<Tag> getAllActivatedTags();

    List<Step> getSteps();

    Iterable<Story> getStories();

}
