/*
 * Factory helpers for the matching package: they create result builders and results, wrap values
 * in TestIdentifier instances, and derive identifiers from TestContext objects so tests can be
 * matched per project suite. The context string is built as project identifier, a dot, then suite
 * identifier, both in fromTestContext and in contexts, so the strings contexts returns line up
 * with the identifiers' context values. subject and subjects unwrap identifiers back to the
 * objects they carry, which is how matchers fill a ResultBuilder.
 */
package com.oblevia.publisher.api.entities.testmatcher;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Test;
import com.oblevia.publisher.api.entities.TestContext;
import com.oblevia.publisher.api.entities.TestUtils;

import java.util.Collection;
import java.util.Map;

public final class MatcherUtils {

    private MatcherUtils() {
        super();
    }

    public static <FROM, TO> ResultBuilder<FROM, TO> resultBuilder() {
        return new ResultBuilder<FROM, TO>();
    }

    public static <FROM, TO> Result<FROM, TO> result(Iterable<TO> news, Map<FROM, TO> sames, Map<FROM, TO> updated, Iterable<FROM> obsoletes, Iterable<FROM> ignored) {
        return new SimpleResult<FROM, TO>(news, sames, updated, obsoletes, ignored);
    }

    /**
     * Returns an anonymous identifier whose getters just return the captured arguments; nothing is
     * checked, so null parts reach the matchers unchanged.
     */
    public static <T> TestIdentifier<T> identifier(final T subject, final String contextIdentifier, final String mainIdentifier, final String discriminantIdentifier, final String sequenceIdentifier) {
        return new TestIdentifier<T>() {

            @Override
            public final String getContextIdentifier() {
                return contextIdentifier;
            }

            @Override
            public final String getMainIdentifier() {
                return mainIdentifier;
            }

            @Override
            public final String getDiscriminantIdentifier() {
                return discriminantIdentifier;
            }

            @Override
            public final String getSequenceIdentifier() {
                return sequenceIdentifier;
            }

            @Override
            public final T getSubject() {
                return subject;
            }
        };

    }

    /**
     * Keys come from each context while the subject is the context's test; the result is a fresh
     * list in input order.
     */
    public static Iterable<TestIdentifier<Test>> testIdentifiers(Iterable<TestContext> tests) {
        Collection<TestIdentifier<Test>> identifiers = Lists.newArrayList();
        for (TestContext test : tests) {
            identifiers.add(fromTestContext(test.getTest(), test));
        }

        return identifiers;
    }

    /**
     * Same keys as testIdentifiers, but the subject is the context itself.
     */
    public static Iterable<TestIdentifier<TestContext>> testContextIdentifiers(Iterable<TestContext> tests) {
        Collection<TestIdentifier<TestContext>> identifiers = Lists.newArrayList();
        for (TestContext test : tests) {
            identifiers.add(fromTestContext(test, test));
        }

        return identifiers;
    }

    /**
     * Keys are taken from context.getTest() whatever subject is passed, and the main identifier is
     * the targets identifier; for example project P and suite S give the context string "P.S".
     */
    private static <T> TestIdentifier<T> fromTestContext(T test, TestContext context) {
        return identifier(test, context.getProject().getIdentifier().asString() + '.' + context.getSuite().getIdentifier().asString(),
                context.getTest().getTargetsIdentifier().asString(),
                context.getTest().getDiscriminantIdentifier().asString(),
                TestUtils.getSequenceIdentifier(context.getTest()));
    }

    /**
     * One entry per suite of the project, in suite order; for example project P with suites A and
     * B yields "P.A" and "P.B", and a project with no suites yields an empty list.
     */
    public static Iterable<String> contexts(Project project) {
        Collection<String> contexts = Lists.newArrayList();
        for (Identity suite : project.getTestSuites()) {
            contexts.add(project.getIdentifier().asString() + '.' + suite.getIdentifier().asString());
        }

        return contexts;
    }

    public static <T> T subject(TestIdentifier<T> identifier) {
        return identifier.getSubject();
    }

    /**
     * Returns a lazy Guava view that calls getSubject during iteration; the builder methods copy
     * it at once, so later changes to the source collections do not alter recorded results.
     */
    public static <T> Iterable<T> subjects(Iterable<? extends TestIdentifier<T>> identifiers) {
        return Iterables.transform(identifiers, new Function<TestIdentifier<T>, T>() {

            @Override
            public final T apply(TestIdentifier<T> input) {
                return subject(input);
            }
        });
    }
}
