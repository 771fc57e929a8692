/*
 * Stores stories by identifier in insertion order so test builders can look them up.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Story;

import java.util.Map;

public class SuiteRegistry {

    private final Map<Identifier, Story> stories = Maps.newLinkedHashMap();

    public void addStory(final Story story) {
        // A story whose identifier is already present replaces the stored one but keeps its
        // original position.
        stories.put(story.getIdentifier(), story);
    }

    public Iterable<Story> getStories() {
        return Iterables.unmodifiableIterable(stories.values());
    }

    public Story getStory(final Identifier identifier) {
        return stories.get(identifier);
    }
}
