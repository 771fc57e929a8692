/*
 * Provides the default matcher, which compares old and new test identifiers in narrowing passes:
 * by context, then by main identifier within a context, then by discriminant within a main
 * identifier, finally comparing sequence identifiers to tell same from updated. All passes write
 * into one ResultBuilder created by match, and each pass removes what it has classified before
 * handing the rest down. The grouping helpers at the bottom are also used by NamingMatcher.
 */
package com.oblevia.publisher.api.entities.testmatcher;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class Matchers {

    private Matchers() {
        super();
    }

    public static <FROM, TO> Matcher<FROM, TO> defaultMatcher() {
        return new Matcher<FROM, TO>() {

            // Only contexts named in contextIdentifiers are matched; removeAll takes each
            // context's entries out, so a context listed twice is matched once. Old entries left
            // afterwards are reported as ignored, while new entries in unlisted contexts are added
            // to no group.
            private void processByContext(ResultBuilder<FROM, TO> resultBuilder, Iterable<String> contextIdentifiers, Iterable<TestIdentifier<FROM>> fromIdentifiers, Iterable<TestIdentifier<TO>> toIdentifiers) {
                Multimap<String, TestIdentifier<FROM>> fromByContext = byContextIdentifiers(fromIdentifiers);
                Multimap<String, TestIdentifier<TO>> toByContext = byContextIdentifiers(toIdentifiers);

                for (String contextIdentifier : contextIdentifiers) {
                    processByMainIdentifier(resultBuilder, fromByContext.removeAll(contextIdentifier), toByContext.removeAll(contextIdentifier));
                }

                resultBuilder.addIgnoredTests(MatcherUtils.subjects(fromByContext.values()));
            }

            // Main identifiers present only on the new side become new tests and only on the old
            // side obsolete tests; shared keys go on to discriminant matching. Example: old mains
            // {a,b}, new {b,c} gives c new, a obsolete and b refined further.
            private void processByMainIdentifier(ResultBuilder<FROM, TO> resultBuilder, Iterable<TestIdentifier<FROM>> fromIdentifiers, Iterable<TestIdentifier<TO>> toIdentifiers) {
                Multimap<String, TestIdentifier<FROM>> fromByMainIdentifier = byMainIdentifiers(fromIdentifiers);
                Multimap<String, TestIdentifier<TO>> toByMainIdentifier = byMainIdentifiers(toIdentifiers);

                Collection<String> obsoleteFromIdentifiers = Sets.newHashSet(fromByMainIdentifier.keySet());
                // Iterates over a copy because removeAll changes the key set inside the loop.
                for (String mainIdentifier : Sets.newHashSet(toByMainIdentifier.keySet())) {
                    if (fromByMainIdentifier.containsKey(mainIdentifier)) {
                        obsoleteFromIdentifiers.remove(mainIdentifier);
                    } else {
                        resultBuilder.addNewTests(MatcherUtils.subjects(toByMainIdentifier.removeAll(mainIdentifier)));
                    }
                }

                for (String mainIdentifier : obsoleteFromIdentifiers) {
                    resultBuilder.addObsoleteTests(MatcherUtils.subjects(fromByMainIdentifier.removeAll(mainIdentifier)));
                }

                // Only shared main identifiers remain in fromByMainIdentifier here, so the
                // new-side group passed along is never empty.
                for (String mainIdentifier : fromByMainIdentifier.keySet()) {
                    processByDiscriminantIdentifier(resultBuilder, fromByMainIdentifier.get(mainIdentifier), toByMainIdentifier.get(mainIdentifier));
                }
            }

            // Exact discriminant matches are paired first; leftovers are then paired in insertion
            // order as updated, and whatever remains on one side is obsolete or new. Example: old
            // {a,b,c}, new {a,d}: a is same or updated by sequence, b pairs with d as updated, c
            // becomes obsolete.
            private void processByDiscriminantIdentifier(ResultBuilder<FROM, TO> resultBuilder, Iterable<TestIdentifier<FROM>> fromIdentifiers, Iterable<TestIdentifier<TO>> toIdentifiers) {
                Map<String, TestIdentifier<FROM>> fromByDiscriminantIdentifier = byDiscriminant(fromIdentifiers);
                Map<String, TestIdentifier<TO>> toByDiscriminantIdentifier = byDiscriminant(toIdentifiers);

                // A copy of the keys is iterated because matched entries are removed from the map
                // inside the loop; the linked set keeps new-side order.
                for (String discriminantIdentifier : Sets.newLinkedHashSet(toByDiscriminantIdentifier.keySet())) {
                    if (fromByDiscriminantIdentifier.containsKey(discriminantIdentifier)) {
                        TestIdentifier<FROM> fromIdentifier = fromByDiscriminantIdentifier.remove(discriminantIdentifier);
                        TestIdentifier<TO> toIdentifier = toByDiscriminantIdentifier.remove(discriminantIdentifier);

                        // StringUtils.equals is null-safe: two null sequence identifiers count as
                        // the same, one null as updated.
                        if (StringUtils.equals(fromIdentifier.getSequenceIdentifier(), toIdentifier.getSequenceIdentifier())) {
                            resultBuilder.addSameTest(MatcherUtils.subject(fromIdentifier), MatcherUtils.subject(toIdentifier));
                        } else {
                            resultBuilder.addUpdatedTest(MatcherUtils.subject(fromIdentifier), MatcherUtils.subject(toIdentifier));
                        }
                    }
                }

                // Removing through the values iterators deletes the paired entries, so only
                // unpaired ones reach the obsolete and new calls below.
                Iterator<TestIdentifier<FROM>> fromRemainingAsIterator = fromByDiscriminantIdentifier.values().iterator();
                Iterator<TestIdentifier<TO>> toRemainingAsIterator = toByDiscriminantIdentifier.values().iterator();
                while (fromRemainingAsIterator.hasNext() && toRemainingAsIterator.hasNext()) {
                    resultBuilder.addUpdatedTest(MatcherUtils.subject(fromRemainingAsIterator.next()), MatcherUtils.subject(toRemainingAsIterator.next()));
                    fromRemainingAsIterator.remove();
                    toRemainingAsIterator.remove();
                }

                resultBuilder.addObsoleteTests(MatcherUtils.subjects(fromByDiscriminantIdentifier.values()));
                resultBuilder.addNewTests(MatcherUtils.subjects(toByDiscriminantIdentifier.values()));
            }

            @Override
            public final Result<FROM, TO> match(Iterable<String> contextIdentifiers, Iterable<TestIdentifier<FROM>> fromIdentifiers, Iterable<TestIdentifier<TO>> toIdentifiers) {
                ResultBuilder<FROM, TO> resultBuilder = MatcherUtils.resultBuilder();

                processByContext(resultBuilder, contextIdentifiers, fromIdentifiers, toIdentifiers);

                return resultBuilder.build();
            }
        };
    }

    static <T> Multimap<String, TestIdentifier<T>> byContextIdentifiers(Iterable<TestIdentifier<T>> identifiers) {
        Multimap<String, TestIdentifier<T>> results = ArrayListMultimap.create();
        for (TestIdentifier<T> identifier : identifiers) {
            results.put(identifier.getContextIdentifier(), identifier);
        }

        return results;
    }

    public static <T> Multimap<String, TestIdentifier<T>> byMainIdentifiers(Iterable<TestIdentifier<T>> identifiers) {
        Multimap<String, TestIdentifier<T>> results = ArrayListMultimap.create();
        for (TestIdentifier<T> identifier : identifiers) {
            results.put(identifier.getMainIdentifier(), identifier);
        }

        return results;
    }

    /**
     * Unlike the other groupings this keeps one identifier per discriminant: a later duplicate
     * replaces the earlier one, which then takes part in no pairing.
     */
    public static <T> Map<String, TestIdentifier<T>> byDiscriminant(Iterable<TestIdentifier<T>> identifiers) {
        Map<String, TestIdentifier<T>> results = Maps.newLinkedHashMap();
        for (TestIdentifier<T> identifier : identifiers) {
            results.put(identifier.getDiscriminantIdentifier(), identifier);
        }

        return results;
    }
}
