package com.oblevia.publisher.api.entities;

import com.oblevia.publisher.api.description.Description;

/**
 * A interface with a description.
 * 
 */
public interface Described {

    /**
     * @return The description. will be not null, though it could be empty.
     */
    Description getDescription();
}
