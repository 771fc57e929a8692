/*
 * Tests glob predicates from PredicateUtils.match: * spans any text including dots, ? one
 * character, [...] a class, {a,b} alternatives, a backslash escapes, and parentheses are plain
 * text. Matching is case-sensitive unless a modifier says otherwise, and a matcher keeps the
 * modifiers it was built with.
 */
package com.oblevia.publisher.api.toolbox.predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.Arrays;

import org.junit.Test;

public class PredicateUtilsTest {

    @Test
    public void filtersNamesWithAGlobPattern() {
        // suitexxml shows that the dot is literal, and a.b.xml that the star crosses dots.
        Iterable<String> names = Arrays.asList("suite.xml", "suite.XML", "suitexxml", "notes.txt", "a.b.xml");

        assertEquals(Arrays.asList("suite.xml", "a.b.xml"), ImmutableList.copyOf(Iterables.filter(names, PredicateUtils.match("*.xml"))));
        assertEquals(Arrays.asList("suite.xml", "suite.XML", "a.b.xml"),
                ImmutableList.copyOf(Iterables.filter(names, PredicateUtils.match("*.xml", PredicateUtils.modify().caseInsensitive()))));
    }

    @Test
    public void readsAlternativesClassesSingleCharactersAndEscapes() {
        Predicate<String> pattern = PredicateUtils.match("{suite,test}_[0-9]?.x\\*");

        assertTrue(pattern.apply("suite_1a.x*"));
        assertTrue(pattern.apply("test_9b.x*"));
        assertFalse(pattern.apply("test_9b.xy"));
        assertFalse(pattern.apply("other_1a.x*"));
        // The class must follow the underscore at once, so a1 fails where 1a passes.
        assertFalse(pattern.apply("suite_a1.x*"));
        assertTrue(PredicateUtils.match("Login (admin)*").apply("Login (admin) 1"));
        assertFalse(PredicateUtils.match("Login (admin)*").apply("Login admin 1"));
    }

    @Test
    public void modifiersChangedAfterwardsDoNotAffectAMatcher() {
        PredicateUtils.MatchModifiers modifiers = PredicateUtils.modify();
        Predicate<String> pattern = PredicateUtils.match("a*", modifiers);
        // Turning case-insensitivity on after building leaves the first matcher unchanged; only a
        // matcher built afterwards uses it.
        modifiers.caseInsensitive();

        assertFalse(pattern.apply("ABC"));
        assertTrue(PredicateUtils.match("a*", modifiers).apply("ABC"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsABadPattern() {
        PredicateUtils.match("[a{b}]");
    }
}
