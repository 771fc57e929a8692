/*
 * Accumulates match outcomes into five collections and turns them into a Result; the matchers fill
 * one builder per match call and may merge another matcher's result into it with add.
 */
package com.oblevia.publisher.api.entities.testmatcher;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

public final class ResultBuilder<FROM, TO> {
    private final Collection<TO> news;
    /**
     * Keyed by old subject, so adding a second pair for the same FROM replaces the first; updated
     * behaves the same way.
     */
    private final Map<FROM, TO> sames;
    private final Map<FROM, TO> updated;
    private final Collection<FROM> obsoletes;
    private final Collection<FROM> ignored;

    /**
     * Package-private; callers obtain builders through MatcherUtils.resultBuilder.
     */
    ResultBuilder() {
        news = Lists.newArrayList();
        sames = Maps.newHashMap();
        updated = Maps.newHashMap();
        obsoletes = Lists.newArrayList();
        ignored = Lists.newArrayList();
    }

    public final ResultBuilder<FROM, TO> addNewTests(Iterable<TO> tests) {
        Iterables.addAll(news, tests);
        return this;
    }

    public final ResultBuilder<FROM, TO> addSameTest(FROM fromSubject, TO toSubject) {
        sames.put(fromSubject, toSubject);
        return this;
    }

    public final ResultBuilder<FROM, TO> addUpdatedTest(FROM fromSubject, TO toSubject) {
        updated.put(fromSubject, toSubject);
        return this;
    }

    public final ResultBuilder<FROM, TO> addObsoleteTests(Iterable<FROM> tests) {
        Iterables.addAll(obsoletes, tests);
        return this;
    }

    public final ResultBuilder<FROM, TO> addIgnoredTests(Iterable<FROM> tests) {
        Iterables.addAll(ignored, tests);
        return this;
    }

    /**
     * Merges every group of another result; lists append, while pairs overwrite existing entries
     * with the same FROM key.
     */
    public final ResultBuilder<FROM, TO> add(Result<FROM, TO> result) {
        Iterables.addAll(news, result.getNewTests());
        Iterables.addAll(obsoletes, result.getObsoleteTests());
        Iterables.addAll(ignored, result.getIgnoredTests());
        sames.putAll(result.getSameTests());
        updated.putAll(result.getUpdatedTests());

        return this;
    }

    /**
     * Hands over the builder's own collections rather than copies, so later additions to this
     * builder also appear in the returned result.
     */
    public final Result<FROM, TO> build() {
        return MatcherUtils.result(news, sames, updated, obsoletes, ignored);
    }
}
