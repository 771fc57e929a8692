/*
 * Adds a container path and stereotypes to an entity's identifier, name, description and
 * properties, copying both iterables into its own lists at construction and exposing them only as
 * read-only views.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Lists;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.ModelEntity;
import com.oblevia.publisher.api.entities.Stereotype;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

abstract class ModelEntityImpl
        extends EntityImpl
        implements ModelEntity {

    private final Collection<Identity> path;
    private final Collection<Stereotype> stereotypes;

    ModelEntityImpl(final Identifier identifier,
                    final String name,
                    final Description description,
                    final Map<String, String> properties,
                    final Iterable<Identity> path,
                    final Iterable<Stereotype> stereotypes) {

        super(identifier, name, description, properties);
        // Copying means later additions to a builder's path or stereotype list do not alter an
        // entity already built; a null iterable would fail here.
        this.path = Lists.newArrayList(path);
        this.stereotypes = Lists.newArrayList(stereotypes);
    }

    @Override
    public Collection<Identity> getPath() {
        return Collections.unmodifiableCollection(path);
    }

    @Override
    public Collection<Stereotype> getStereotypes() {
        return Collections.unmodifiableCollection(stereotypes);
    }
}
