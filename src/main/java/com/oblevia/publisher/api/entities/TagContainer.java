package com.oblevia.publisher.api.entities;

import java.util.Set;

/**
 * Anything that carries a set of tags.
 */
public interface TagContainer {

    /**
     * @return The tags of the element.
     */
    Set<Tag> getTags();
}
