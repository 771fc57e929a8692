/*
 * Immutable story holding an identifier, a name, a kind, a plain-text description and a set of
 * tags. Unlike the entity classes, it keeps the Identifier object itself and a String description
 * rather than a Description.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Sets;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Story;
import com.oblevia.publisher.api.entities.Tag;

import java.util.Collections;
import java.util.Set;

public class StoryImpl implements Story {

    private final Identifier identifier;
    private final String name;
    private final Kind kind;
    private final String description;
    private final Set<Tag> tags;

    StoryImpl(
            final Identifier identifier,
            final String name,
            final Kind kind,
            final String description,
            final Iterable<Tag> tags) {

        this.identifier = identifier;
        this.name = name;
        this.kind = kind;
        this.description = description;
        // The tags are copied into an insertion-ordered set, so a tag equal to an earlier one is
        // kept once, at its first position; the getter returns a read-only view.
        this.tags = Sets.newLinkedHashSet(tags);
    }

    @Override
    public Kind getStoryKind() {
        return kind;
    }

    @Override
    public Set<Tag> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    @Override
    public Identifier getIdentifier() {
        return identifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
