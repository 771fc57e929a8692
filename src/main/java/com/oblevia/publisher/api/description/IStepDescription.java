package com.oblevia.publisher.api.description;

/**
 * Marker interface for generic step descriptions.
 */
public interface IStepDescription {

}
