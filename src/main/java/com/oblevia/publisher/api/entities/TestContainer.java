/*
 * Anything that holds a collection of tests.
 */
package com.oblevia.publisher.api.entities;

import java.util.Collection;

public interface TestContainer {
    Collection<Test> getTests();
}
