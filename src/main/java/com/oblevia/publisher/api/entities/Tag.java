package com.oblevia.publisher.api.entities;

/**
 * Information on tests.
 * 
 */
public interface Tag {
    /**
     * @return The type of the tag.
     */
    String getType();

    /**
     * @return The name of the tag.
     */
    String getName();

    /**
     * @return The context of a tag is a detail made to avoid conflict in the type-name.
     */
    String getContext();
}
