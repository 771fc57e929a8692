/*
 * A project exposes its version along with the types, values, operations and test suites of its
 * model.
 */
package com.oblevia.publisher.api.entities;

import java.util.Collection;

/**
 * The model and its test suite.
 * 
 */
public interface Project extends TestContainer, TestEntity {
    String getVersion();

    Collection<Type> getTypes();

    Collection<Value> getValues();

    Collection<Operation> getOperations();

    Collection<TestSuite> getTestSuites();
}
