package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.Value;

import java.util.Collection;

/**
 * API for collector which registers model entities and create operations.
 */
public interface ModelEntityCollector {

    /**
     * @return the types collected.
     */
    Collection<Type> getTypes();

    /**
     * @return the values collected.
     */
    Collection<Value> getValues();

    /**
     * @return the operations collected.
     */
    Collection<Operation> getOperations();

    /**
     * @return the stereotypes collected.
     */
    Collection<Stereotype> getStereotypes();

    /**
     * Register a type.
     *
     * @param userType the type to be registered.
     * @return the registered type.
     */
    Type registerType(Type userType);

    /**
     * Register a value.
     *
     * @param value the value to be registered.
     * @return the registered value.
     */
    Value registerValue(Value value);

    /**
     * Register a stereotype.
     *
     * @param stereotype the stereotype to be registered.
     * @return the registered stereotype.
     */
    Stereotype registerStereotype(Stereotype stereotype);

    /**
     * Obtain a builder to construct an operation.
     *
     * @param identifier the identifier of the operation to build.
     * @return the operation builder.
     */
    OperationBuilder createOperation(Identifier identifier);
}
