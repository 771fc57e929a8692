/*
 * Checks how the test matchers compare an old and a new set of tests and sort them into same,
 * updated, new, obsolete and ignored. The default matcher is run both on whole projects, through
 * their TestContext identifiers, and on hand-made TestIdentifier lists; NamingMatcher first pairs
 * tests by a name taken from each side and hands the rest to the default matcher. The helpers
 * build projects from compact specs and turn results into test names for comparison.
 */
package com.oblevia.publisher.api.entities.testmatcher;

import static com.oblevia.publisher.api.entities.Identifier.id;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.*;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.TestContext;
import com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders;
import com.oblevia.publisher.api.entitiesimpl.TestSuiteBuilder;
import com.oblevia.publisher.api.toolbox.action.Action;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class MatchersTest {

    /** Each spec is "test:targets:discriminant:amount", one deposit call per test. */
    @SuppressWarnings("unchecked")
    private static Project project(String... specs) {
        List<Action<? super TestSuiteBuilder>> tests = Lists.newArrayList();
        for (String spec : specs) {
            // A spec with fewer than four ':'-separated fields throws
            // ArrayIndexOutOfBoundsException here.
            String[] f = spec.split(":");
            // The second and third fields set the test's targets and discriminant identifiers; the
            // fourth is the value of the single deposit call's amount argument.
            tests.add(test(id(f[0]), targetsIdentifier(f[1]), discriminantIdentifier(f[2]),
                    step(call(self(id("acc")), onOperation(id("deposit")), argument(id("amount"), f[3])))));
        }
        // Every test goes into the one suite s and calls deposit on the one account acc.
        return EntitiesBuilders.project(identifier("p"), type("Account"), value("acc", id("Account")),
                operation("deposit", id("Account"), parameter(id("amount"), onType(id("Integer")))),
                suite(id("s"), tests.toArray(new Action[0])));
    }

    private static String nameOf(TestContext context) {
        return context.getTest().getIdentifier().asString();
    }

    private static List<String> names(Iterable<TestContext> contexts) {
        List<String> result = Lists.newArrayList();
        for (TestContext context : contexts) {
            result.add(nameOf(context));
        }
        return result;
    }

    /**
     * A TreeMap sorts the pairs by old test name; if two keys share a name, the later pair
     * overwrites the earlier.
     */
    private static Map<String, String> names(Map<TestContext, TestContext> pairs) {
        Map<String, String> result = new TreeMap<String, String>();
        for (Map.Entry<TestContext, TestContext> pair : pairs.entrySet()) {
            result.put(nameOf(pair.getKey()), nameOf(pair.getValue()));
        }
        return result;
    }

    @Test
    public void comparesTheTestsOfAnOldAndANewProject() {
        // a/a2 keep target opA and amount 1, so they are the same; b/b2 keep opB but change amount
        // 2 to 5, so they are updated; c exists only before and d only after.
        Project before = project("a:opA:1:1", "b:opB:1:2", "c:opC:1:3");
        Project after = project("a2:opA:1:1", "b2:opB:1:5", "d:opD:1:1");

        // The contexts of the new project are the ones the match covers.
        Result<TestContext, TestContext> result = Matchers.<TestContext, TestContext>defaultMatcher().match(MatcherUtils.contexts(after),
                MatcherUtils.testContextIdentifiers(TestContext.fromProject(before)),
                MatcherUtils.testContextIdentifiers(TestContext.fromProject(after)));

        assertEquals(ImmutableMap.of("a", "a2"), names(result.getSameTests()));
        assertEquals(ImmutableMap.of("b", "b2"), names(result.getUpdatedTests()));
        assertEquals(Arrays.asList("d"), names(result.getNewTests()));
        assertEquals(Arrays.asList("c"), names(result.getObsoleteTests()));
        assertEquals(Arrays.asList(), names(result.getIgnoredTests()));
    }

    private static TestIdentifier<String> ident(String subject, String context, String main, String discriminant, String sequence) {
        return MatcherUtils.identifier(subject, context, main, discriminant, sequence);
    }

    @Test
    public void pairsLeftoverDiscriminantsByPositionAndIgnoresUnlistedContexts() {
        // Only context c is listed, so f4 and t3, which lie in other, take no part in pairing.
        List<TestIdentifier<String>> from = Arrays.asList(ident("f1", "c", "m", "d1", "s"), ident("f2", "c", "m", "x", "s"),
                ident("f3", "c", "m", "y", "s"), ident("f4", "other", "m", "d1", "s"));
        List<TestIdentifier<String>> to = Arrays.asList(ident("t1", "c", "m", "d1", "s2"), ident("t2", "c", "m", "z", "s"),
                ident("t3", "other", "m", "d1", "s"));

        Result<String, String> result = Matchers.<String, String>defaultMatcher().match(Arrays.asList("c"), from, to);

        // f1 and t1 share discriminant d1 but differ in sequence (s against s2), so they are
        // updated; the leftovers x, y and z are then paired by position, f2 with t2, which leaves
        // f3 without a partner.
        assertEquals(ImmutableMap.of("f1", "t1", "f2", "t2"), result.getUpdatedTests());
        assertEquals(Arrays.asList("f3"), result.getObsoleteTests());
        // f4 is reported as ignored, while t3 from the same unlisted context shows up in no list,
        // not even as new.
        assertEquals(Arrays.asList("f4"), result.getIgnoredTests());
        assertEquals(Arrays.asList(), result.getNewTests());
        assertEquals(ImmutableMap.of(), result.getSameTests());
    }

    @Test
    public void namingMatcherPairsUniqueNamesThenFallsBackToTheDefaultMatcher() {
        // The subject's name is the text before '#'.
        NamingMatcher.NameCollector<String, String> byName = new NamingMatcher.NameCollector<String, String>() {
            public String getFromName(String from) {
                return from.split("#")[0];
            }

            public String getToName(String to) {
                return to.split("#")[0];
            }
        };
        // login is unique on both sides, while dup occurs twice among the old tests.
        List<TestIdentifier<String>> from = Arrays.asList(ident("login#1", "c", "m1", "d", "s1"),
                ident("dup#2", "c", "m2", "d", "s"), ident("dup#3", "c", "m3", "d", "s"));
        List<TestIdentifier<String>> to = Arrays.asList(ident("login#9", "c", "m9", "d", "s9"),
                ident("dup#4", "c", "m2", "d", "s"));

        Result<String, String> result = new NamingMatcher<String, String>().match(Arrays.asList("c"), byName, from, to);

        // login#1 pairs with login#9 by name alone, although their main, discriminant and sequence
        // differ; the repeated dup cannot be paired by name, so the default matcher pairs dup#2
        // with dup#4, which match on all other fields, and dup#3 is left over.
        assertEquals(ImmutableMap.of("login#1", "login#9", "dup#2", "dup#4"), result.getSameTests());
        assertEquals(Arrays.asList("dup#3"), result.getObsoleteTests());
        assertEquals(Arrays.asList(), result.getNewTests());
    }
}
