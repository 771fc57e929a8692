/*
 * Minimal view of a value that exposes only its description text.
 */
package com.oblevia.publisher.api.description;

public interface ValueModel {

    String getDescription();

}
