package com.oblevia.publisher.api.entities;

import java.util.Collection;

/**
 * An element of the design model.
 * 
 */
public interface ModelEntity extends Entity {

    /**
     * @return The fully qualified name of the element.
     */
    Collection<Identity> getPath();

    /**
     * @return The stereotypes of the current element.
     */
    Collection<Stereotype> getStereotypes();
}
