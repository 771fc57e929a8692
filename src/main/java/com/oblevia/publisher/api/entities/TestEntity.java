/*
 * A test entity adds a map of metrics to an entity's identity, description and properties.
 */
package com.oblevia.publisher.api.entities;

import java.util.Map;

public interface TestEntity extends Entity {

    Map<String, String> getMetrics();
}
