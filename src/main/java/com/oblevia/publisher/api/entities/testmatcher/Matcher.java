/*
 * Contract for pairing an old set of test identifiers with a new one.
 */
package com.oblevia.publisher.api.entities.testmatcher;

public interface Matcher<FROM, TO> {
    Result<FROM, TO> match(Iterable<String> contextIdentifiers, Iterable<TestIdentifier<FROM>> fromIdentifiers, Iterable<TestIdentifier<TO>> toIdentifiers);
}
