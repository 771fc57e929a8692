/*
 * Keys a subject by context, main, discriminant and sequence strings for matching.
 */
package com.oblevia.publisher.api.entities.testmatcher;

public interface TestIdentifier<T> {
    String getContextIdentifier();
    String getMainIdentifier();
    String getDiscriminantIdentifier();
    String getSequenceIdentifier();
    T getSubject();
}
