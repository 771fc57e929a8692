/*
 * Read-only view of a business flow: its name, description, project identifier, cards, test suite
 * entity, identifier strings and an associated test.
 */
package com.oblevia.publisher.api.entities;

public interface BusinessFlow {

    public String getName();

    public String getDescription();

    public String getProjectIdentifier();

    public Iterable<Card> getCards();

    public TestEntity getTestSuite();

    public String getTargetsIdentifier();

    public String getDiscriminantIdentifier();

    public String getSequenceIdentifier();

    public Test getTest();
}
