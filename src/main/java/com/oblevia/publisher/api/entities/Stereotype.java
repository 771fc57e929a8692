package com.oblevia.publisher.api.entities;

import java.util.Map;

/**
 * A stereotype provides a kind of metaclassification of the elements.
 * 
 */
public interface Stereotype extends Identity {
    /**
     * A generic map containing the properties of the stereotype.
     *         The map is not null.
     */
    Map<String, String> getProperties();
}
