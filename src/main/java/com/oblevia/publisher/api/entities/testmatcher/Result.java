/*
 * Outcome of a match, sorting subjects into new, same, updated, obsolete and ignored groups; pairs
 * are keyed by FROM.
 */
package com.oblevia.publisher.api.entities.testmatcher;

import java.util.Map;

public interface Result<FROM, TO> {
    Iterable<TO> getNewTests();

    Map<FROM, TO> getSameTests();

    Map<FROM, TO> getUpdatedTests();

    Iterable<FROM> getObsoleteTests();

    Iterable<FROM> getIgnoredTests();
}
