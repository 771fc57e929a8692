/*
 * Turns a pattern into a Guava string predicate backed by a GlobMatcher. Options are first
 * collected on a MatchModifiers builder from modify() and then handed to match, which builds the
 * matcher once so that each apply call delegates to it.
 */
package com.oblevia.publisher.api.toolbox.predicate;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.oblevia.toolbox.text.GlobMatcher;

import java.util.Collection;

public final class PredicateUtils {

    private PredicateUtils() {
    }

    public static Predicate<String> match(final String pattern) {
        return match(pattern, modify());
    }

    public static Predicate<String> match(final String pattern, final MatchModifiers modifiers) {
        final GlobMatcher wildmat = new GlobMatcher(pattern, modifiers.modifiers);
        return new Predicate<String>() {
            @Override
            public boolean apply(String text) {
                return wildmat.matches(text);
            }
        };
    }

    public static MatchModifiers modify() {
        return new MatchModifiers();
    }

    public static class MatchModifiers {
        /**
         * This is a set, so calling caseInsensitive() more than once adds the option only once.
         */
        private final Collection<GlobMatcher.Option> modifiers = Sets.newHashSet();

        public MatchModifiers caseInsensitive() {
            modifiers.add(GlobMatcher.Option.CASE_INSENSITIVE);
            return this;
        }
    }
}
