package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Stereotype;

import java.util.Collection;

/**
 * Abstract builder for model entities arranged in a path.
 *
 *
 * @param <T> the type of model entity to build.
 */
public abstract class ModelEntityBuilder<T> extends EntityBuilder<T> {

    /**
     * Containers of the entity, outermost first as added; subclasses copy this when they build.
     */
    protected final Collection<Identity> path = Lists.newArrayList();
    protected final Collection<Stereotype> stereotypes = Lists.newArrayList();
    protected final ModelRegistry modelRegistry;

    protected ModelEntityBuilder(final ModelRegistry modelRegistry) {
        this.modelRegistry = modelRegistry;
    }

    /**
     * Add stereotypes.
     *
     * @param newStereotypes the stereotypes.
     */
    public void addStereotypes(final Iterable<Stereotype> newStereotypes) {

        // Appends, keeping order and duplicates; earlier stereotypes are never removed.
        Iterables.addAll(stereotypes, newStereotypes);
    }

    /**
     * Add to the path (identities of containers) to this entity.
     *
     * @param newPath the identities of containers.
     */
    public void addPath(final Iterable<Identity> newPath) {

        // Appends to the existing path rather than replacing it, so repeated calls lengthen the
        // path.
        Iterables.addAll(path, newPath);
    }
}
