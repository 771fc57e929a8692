/*
 * Keeps the types, values and operations of one model by identifier, each in insertion order, with
 * the boolean and integer types present before any user registration. Types and values are stored
 * as built objects, but operations are stored as memoized builders. createOperation hands the
 * builder back for the caller to fill in, and the operation is built only when getOperation or
 * getOperations first reaches it, so changes to that builder after the first build are not seen.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.Maps;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.Value;

import java.util.Map;

/**
 * Registry of model entities.
 * <p/>
 * The boolean and integer types are registered from the start.
 */
public class ModelRegistry {

    private final Map<Identifier, Type> types = Maps.newLinkedHashMap();
    private final Map<Identifier, Value> values = Maps.newLinkedHashMap();
    /**
     * Each supplier wraps an OperationBuilder and caches the first Operation it returns.
     */
    private final Map<Identifier, Supplier<Operation>> operations = Maps.newLinkedHashMap();

    public ModelRegistry() {
        types.put(EntitiesBuilders.booleanType().getIdentifier(), EntitiesBuilders.booleanType());
        types.put(EntitiesBuilders.integerType().getIdentifier(), EntitiesBuilders.integerType());
    }

    public Type getType(final Identifier identifier) {
        return types.get(identifier);
    }

    public Value getValue(final Identifier identifier) {
        return values.get(identifier);
    }

    public Operation getOperation(final Identifier identifier) {
        // The identifier must already have gone through createOperation; the first call here
        // builds and caches the operation.
        return operations.get(identifier).get();
    }

    public Type createType(final Identifier identifier,
                           final String name,
                           final Description description,
                           final Map<String, String> properties,
                           final Iterable<Identity> path,
                           final Iterable<Stereotype> stereotypes) {

        // First registration wins: for an identifier already present, including the built-in
        // types, the other arguments are ignored and the stored type is returned.
        if (!types.containsKey(identifier)) {
            types.put(identifier, EntitiesBuilders.userType(identifier, name, description, properties, path, stereotypes));
        }
        return types.get(identifier);
    }

    public Value addValue(final Value value) {
        // Same first-wins rule as createType: a second value with a known identifier is dropped
        // and the stored one returned.
        if (!values.containsKey(value.getIdentifier())) {
            values.put(value.getIdentifier(), value);
        }

        return values.get(value.getIdentifier());
    }

    public Value createValue(
            final Identifier identifier,
            final String name,
            final Description description,
            final Map<String, String> properties,
            final Iterable<Identity> path,
            final Iterable<Stereotype> stereotypes,
            final Type type) {

        // Unlike addValue, a duplicate identifier is an error here.
        if (values.containsKey(identifier)) {
            throw new IllegalArgumentException("value already exist " + identifier);
        }

        // The type is checked by identifier only, so it must have been registered, or be built-in,
        // before the value is created.
        if (!types.containsKey(type.getIdentifier())) {
            throw new IllegalArgumentException("unknown type " + type.getIdentifier().asString());
        }

        final Value value = EntitiesBuilders.value(
                identifier,
                name,
                description,
                properties,
                path,
                stereotypes,
                type);
        values.put(identifier, value);
        return value;
    }

    public OperationBuilder createOperation(final Identifier identifier) {
        if (operations.containsKey(identifier)) {
            throw new IllegalArgumentException("operation already exists " + identifier.asString());
        }

        // The builder gets its identifier before being wrapped, so the cached operation carries it
        // even if the caller sets nothing else.
        final OperationBuilder operationBuilder = EntitiesBuilders.apply(new OperationBuilder(this),
                EntitiesBuilders.identifier(identifier));
        operations.put(identifier, Suppliers.memoize(operationBuilder));
        return operationBuilder;
    }

    public Iterable<Type> getTypes() {
        return types.values();
    }

    public Iterable<Value> getValues() {
        return values.values();
    }

    public Iterable<Operation> getOperations() {
        // Builds any operation not yet built, so builder changes made after this call no longer
        // affect the result.
        return SupplierUtils.supply(operations.values());
    }
}
