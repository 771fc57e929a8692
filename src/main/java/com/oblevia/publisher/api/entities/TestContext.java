/*
 * Immutable triple of project, suite and test. The factory methods walk every suite of a project
 * and yield one context per test, passing each test through a projection. The results are lazy
 * views, rebuilt on each iteration.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

public final class TestContext {

    private final TestEntity project;

    private final TestSuite suite;

    private final Test test;

    /**
     * Uses TestProjections.defaultProjection as the projection.
     */
    public static Iterable<TestContext> fromProject(final Project project) {
        return fromProject(project, TestProjections.defaultProjection());
    }

    /**
     * Same traversal as fromProject, but each test is wrapped with TestProjection.mirror instead
     * of a supplied projection.
     */
    public static Iterable<TestContext> retrieveFromProject(final Project project) {
        return Iterables.concat(Iterables.transform(SuiteContext.fromProject(project), new Function<SuiteContext, Iterable<TestContext>>() {
            public Iterable<TestContext> apply(final SuiteContext suiteContext) {
                return Iterables.transform(suiteContext.getSuite().getTests(), new Function<Test, TestContext>() {
                    public TestContext apply(final Test input) {
                        return testContext(project, suiteContext.getSuite(), TestProjection.mirror(input));
                    }
                });
            }
        }));
    }

    /**
     * Nested lazy transforms over suites and then tests, flattened by Iterables.concat. The
     * projection runs again on every iteration, so the resulting Test objects may differ between
     * passes.
     */
    public static Iterable<TestContext> fromProject(final Project project, final TestProjection projection) {
        return Iterables.concat(Iterables.transform(SuiteContext.fromProject(project), new Function<SuiteContext, Iterable<TestContext>>() {
            public Iterable<TestContext> apply(final SuiteContext suiteContext) {
                return Iterables.transform(suiteContext.getSuite().getTests(), new Function<Test, TestContext>() {
                    public TestContext apply(final Test input) {
                        return testContext(project, suiteContext.getSuite(), projection.applyOn(input));
                    }
                });
            }
        }));
    }

    public static TestContext testContext(final Project project, final TestSuite suite, final Test test) {
        return new TestContext(project, suite, test);
    }

    /**
     * The project is stored as a TestEntity; getProject therefore never exposes Project-specific
     * methods.
     */
    private TestContext(final TestEntity project, final TestSuite suite, final Test test) {
        this.project = project;
        this.suite = suite;
        this.test = test;
    }

    public TestEntity getProject() {
        return project;
    }

    public TestSuite getSuite() {
        return this.suite;
    }

    public Test getTest() {
        return this.test;
    }

}
