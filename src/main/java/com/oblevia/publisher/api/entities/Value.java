/*
 * Model entity tied through getType to the Type it is an instance of.
 */
package com.oblevia.publisher.api.entities;

public interface Value extends ModelEntity {

	Type getType();

}
