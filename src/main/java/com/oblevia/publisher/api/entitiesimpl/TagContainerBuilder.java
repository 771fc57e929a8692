package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.entities.Tag;

/**
 * an entity builder which is able to define and contributes tags.
 */
interface TagContainerBuilder {

    /**
     * Adds tags to those already held.
     */
    void addTags(Iterable<Tag> tags);
}
