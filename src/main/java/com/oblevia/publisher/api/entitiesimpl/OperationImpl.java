/*
 * Immutable operation entity that adds an owning type and a parameter list to the model entity
 * data, copying the parameters at construction and returning them read-only. Equality and hash
 * code depend only on the identifier string, so two operations with the same identifier but
 * different names or parameters are equal.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Lists;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Type;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

final class OperationImpl
        extends ModelEntityImpl
        implements Operation {

    private final Type owner;
    private final Collection<Parameter> parameters;

    OperationImpl(final Identifier identifier,
                  final String name,
                  final Description description,
                  final Map<String, String> properties,
                  final Iterable<Identity> path,
                  final Iterable<Stereotype> stereotypes,
                  final Type owner,
                  final Iterable<Parameter> parameters) {

        super(identifier, name, description, properties, path, stereotypes);
        this.owner = owner;
        // The parameters are already built objects here; the list is fixed once the operation
        // exists.
        this.parameters = Lists.newArrayList(parameters);
    }

    @Override
    public final Type getOwner() {

        return owner;
    }

    @Override
    public final Collection<Parameter> getParameters() {
        return Collections.unmodifiableCollection(parameters);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof keeps any other Identity implementation,
        // even with the same identifier, from comparing equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Identity identity = (Identity) o;

        return StringUtils.equals(this.getIdentifier().asString(), identity.getIdentifier().asString());
    }

    @Override
    public final int hashCode() {
        // Uses the same identifier string as equals, so equal operations share a hash code.
        return getIdentifier().asString().hashCode();
    }
}
