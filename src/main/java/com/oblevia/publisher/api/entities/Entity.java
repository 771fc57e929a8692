package com.oblevia.publisher.api.entities;

import java.util.Map;

/**
 * Identified and described entity that carries free-form string properties.
 */
public interface Entity extends Identity, Described {

    /**
     * A generic map containing the properties of the entity.
     *         The map is not null.
     */
    Map<String, String> getProperties();

}
