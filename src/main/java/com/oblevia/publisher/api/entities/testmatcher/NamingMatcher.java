/*
 * Matches old and new tests first by a caller-supplied name and falls back to the default matcher
 * for whatever the names cannot settle. Within each listed context, a name held by exactly one old
 * and one new subject pairs them as the same test without looking at sequence identifiers;
 * ambiguous or one-sided names, and entries from unlisted contexts, are collected and passed
 * together to Matchers.defaultMatcher, whose result is merged into the same builder.
 */
package com.oblevia.publisher.api.entities.testmatcher;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;

public class NamingMatcher<FROM, TO> {

    /**
     * Supplies comparison names for subjects of each side; names serve as multimap keys, so
     * matching names must be equal strings.
     */
    public interface NameCollector<FROM, TO> {
        String getFromName(FROM from);

        String getToName(TO to);
    }

    /**
     * contextIdentifiers is iterated here and again by the default matcher, so it must support
     * repeated iteration.
     */
    public Result<FROM, TO> match(Iterable<String> contextIdentifiers,
                                  NameCollector<FROM, TO> nameCollector,
                                  Iterable<TestIdentifier<FROM>> fromIdentifiers,
                                  Iterable<TestIdentifier<TO>> toIdentifiers) {
        ResultBuilder<FROM, TO> resultBuilder = MatcherUtils.resultBuilder();
        processByContext(resultBuilder, contextIdentifiers, nameCollector, fromIdentifiers, toIdentifiers);
        return resultBuilder.build();
    }

    private void processByContext(ResultBuilder<FROM, TO> resultBuilder,
                                  Iterable<String> contextIdentifiers,
                                  NameCollector<FROM, TO> nameCollector,
                                  Iterable<TestIdentifier<FROM>> fromIdentifiers,
                                  Iterable<TestIdentifier<TO>> toIdentifiers) {

        Multimap<String, TestIdentifier<FROM>> fromByContext = Matchers.byContextIdentifiers(fromIdentifiers);
        Multimap<String, TestIdentifier<TO>> toByContext = Matchers.byContextIdentifiers(toIdentifiers);

        Collection<TestIdentifier<FROM>> fromContextIdentifiers = Lists.newArrayList();
        Collection<TestIdentifier<TO>> toContextIdentifiers = Lists.newArrayList();

        for (String contextIdentifier : contextIdentifiers) {
            // get returns live views, so the entries are read inside processByName before
            // removeAll empties them; reversing the order would process empty groups.
            processByName(resultBuilder, nameCollector, fromByContext.get(contextIdentifier), toByContext.get(contextIdentifier),
                    fromContextIdentifiers, toContextIdentifiers);
            fromByContext.removeAll(contextIdentifier);
            toByContext.removeAll(contextIdentifier);
        }

        // Entries from unlisted contexts join the fallback lists; the default matcher then reports
        // the old ones as ignored.
        fromContextIdentifiers.addAll(fromByContext.values());
        toContextIdentifiers.addAll(toByContext.values());

        resultBuilder.add(Matchers.<FROM, TO>defaultMatcher().match(contextIdentifiers, fromContextIdentifiers, toContextIdentifiers));
    }

    private void processByName(ResultBuilder<FROM, TO> resultBuilder,
                               NameCollector<FROM, TO> nameCollector,
                               Iterable<TestIdentifier<FROM>> fromIdentifiers,
                               Iterable<TestIdentifier<TO>> toIdentifiers,
                               Collection<TestIdentifier<FROM>> fromContextIdentifiers,
                               Collection<TestIdentifier<TO>> toContextIdentifiers) {

        Multimap<String, TestIdentifier<FROM>> fromByName = byFromName(nameCollector, fromIdentifiers);
        Multimap<String, TestIdentifier<TO>> toByName = byToName(nameCollector, toIdentifiers);

        // Example: old names {x:1, y:2}, new {x:1, y:1, z:1}: x becomes a same pair, while both y
        // groups and the new z are deferred to the fallback lists.
        for (String name : Sets.newHashSet(fromByName.keySet())) {
            if (toByName.containsKey(name)) {
                if (fromByName.get(name).size() == 1 && toByName.get(name).size() == 1) {
                    resultBuilder.addSameTest(Iterables.get(fromByName.get(name), 0).getSubject(), Iterables.get(toByName.get(name), 0).getSubject());
                } else {
                    fromContextIdentifiers.addAll(fromByName.get(name));
                    toContextIdentifiers.addAll(toByName.get(name));
                }
            } else {
                fromContextIdentifiers.addAll(fromByName.get(name));
            }

            // Clearing each visited name from both sides leaves only new-only names in toByName
            // after the loop.
            fromByName.removeAll(name);
            toByName.removeAll(name);
        }

        toContextIdentifiers.addAll(toByName.values());
    }

    /**
     * Calls the collector once per subject; duplicate names keep all identifiers in input order.
     */
    private Multimap<String, TestIdentifier<FROM>> byFromName(NameCollector<FROM, TO> nameCollector, Iterable<TestIdentifier<FROM>> fromIdentifiers) {
        Multimap<String, TestIdentifier<FROM>> results = ArrayListMultimap.create();
        for (TestIdentifier<FROM> fromIdentifier : fromIdentifiers) {
            String name = nameCollector.getFromName(fromIdentifier.getSubject());
            results.put(name, fromIdentifier);
        }
        return results;
    }

    private Multimap<String, TestIdentifier<TO>> byToName(NameCollector<FROM, TO> nameCollector, Iterable<TestIdentifier<TO>> toIdentifiers) {
        Multimap<String, TestIdentifier<TO>> results = ArrayListMultimap.create();
        for (TestIdentifier<TO> toIdentifier : toIdentifiers) {
            String name = nameCollector.getToName(toIdentifier.getSubject());
            results.put(name, toIdentifier);
        }

        return results;
    }
}
