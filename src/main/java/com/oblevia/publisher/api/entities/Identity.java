package com.oblevia.publisher.api.entities;

/**
 * Blueprint for an entity of the model.
 * 
 */
public interface Identity {
    /**
     * @return The identifier for the current entity.
     */
    Identifier getIdentifier();

    /**
     * @return The name of the entity.
     */
    String getName();
}
