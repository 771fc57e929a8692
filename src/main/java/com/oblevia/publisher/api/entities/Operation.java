package com.oblevia.publisher.api.entities;

import java.util.Collection;

/**
 * A generic definition of an algorithm to produce a result out of some inputs and somme context.
 * 
 */
public interface Operation extends ModelEntity {
    /**
     * @return The type to which belongs the operation.
     */
    Type getOwner();

    /**
     * @return The parameters accepted by the operation.
     */
    Collection<Parameter> getParameters();
}
