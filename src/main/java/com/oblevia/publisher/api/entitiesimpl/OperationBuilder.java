package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Maps;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.IdentityUtils;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Type;

import java.util.Map;

/**
 * Builder of operations.
 */
public final class OperationBuilder extends ModelEntityBuilder<Operation> {

    /**
     * Resolved through the registry at setOwner time, so it stays null if the type is unknown
     * then.
     */
    private Type owner;
    private final Map<String, ParameterBuilder> parameters = Maps.newLinkedHashMap();

    public OperationBuilder(final ModelRegistry modelRegistry) {
        super(modelRegistry);
    }

    /**
     * Create a new parameter builder for the given identifier.
     *
     * @param identifier an identifier of a parameter to create.
     * @return the parameter builder.
     */
    public final ParameterBuilder parameter(final Identifier identifier) {

        // Keyed by the identifier's string form; a repeated identifier returns the existing
        // builder rather than a new one.
        if (!parameters.containsKey(identifier.asString())) {
            parameters.put(
                    identifier.asString(),
                    EntitiesBuilders.apply(new ParameterBuilder(modelRegistry), EntitiesBuilders.identifier(identifier)));
        }

        return parameters.get(identifier.asString());
    }

    final void setOwner(final Identifier identifier) {
        this.owner = modelRegistry.getType(identifier);
    }

    @Override
    public final Operation get() {

        // without an explicit path, the operation is placed under its owner
        if (path.isEmpty() && owner != null) {
            // Path becomes owner's path plus the operation itself, for example [package, Class]
            // gives [package, Class, op]. This changes the builder's path, so a second call does
            // not add it again.
            path.addAll(owner.getPath());
            path.add(IdentityUtils.newIdentity(identifier, name));
        }

        return new OperationImpl(
                identifier,
                name,
                description,
                properties,
                path,
                stereotypes,
                owner,
                SupplierUtils.supply(parameters.values()));
    }
}
