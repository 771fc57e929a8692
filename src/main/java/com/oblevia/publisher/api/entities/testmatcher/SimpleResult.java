/*
 * Holds the five groups produced by ResultBuilder.build and exposes them through the Result
 * interface.
 */
package com.oblevia.publisher.api.entities.testmatcher;

import java.util.Collections;
import java.util.Map;

final class SimpleResult<FROM, TO> implements Result<FROM, TO> {

    private final Iterable<TO> news;
    private final Map<FROM, TO> sames;
    private final Map<FROM, TO> updated;
    private final Iterable<FROM> obsoletes;
    private final Iterable<FROM> ignored;

    /**
     * Stores the given collections without copying, so the builder's lists and maps stay shared
     * with this result.
     */
    SimpleResult(Iterable<TO> news, Map<FROM, TO> sames, Map<FROM, TO> updated, Iterable<FROM> obsoletes, Iterable<FROM> ignored) {
        super();

        this.obsoletes = obsoletes;
        this.news = news;
        this.sames = sames;
        this.updated = updated;
        this.ignored = ignored;
    }

    @Override
    public final Map<FROM, TO> getSameTests() {
        // Pair maps are wrapped in unmodifiable views, which still reflect changes to the backing
        // map; the three iterables are returned as given.
        return Collections.unmodifiableMap(sames);
    }

    @Override
    public final Map<FROM, TO> getUpdatedTests() {
        return Collections.unmodifiableMap(updated);
    }

    @Override
    public final Iterable<FROM> getObsoleteTests() {
        return obsoletes;
    }

    @Override
    public final Iterable<TO> getNewTests() {
        return news;
    }

    @Override
    public final Iterable<FROM> getIgnoredTests() {
        return ignored;
    }
}
