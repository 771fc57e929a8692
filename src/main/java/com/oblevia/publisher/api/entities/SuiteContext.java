/*
 * Immutable pairing of a project with one of its test suites. fromProject builds one pairing per
 * suite, in the order the project returns them.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

public final class SuiteContext {
    private final TestEntity project;
    private final TestSuite suite;

    /**
     * A lazy view: new SuiteContext objects are created on every iteration, so contexts from
     * different passes are not the same instances.
     */
    public static Iterable<SuiteContext> fromProject(final Project project) {
        return Iterables.transform(project.getTestSuites(), new Function<TestSuite, SuiteContext>() {
            public SuiteContext apply(final TestSuite input) {
                return suiteContext(project, input);
            }
        });
    }

    public static SuiteContext suiteContext(final Project project, final TestSuite testSuite) {
        return new SuiteContext(project, testSuite);
    }

    /**
     * The project is kept only as a TestEntity, so holders of the context cannot reach
     * Project-specific methods through it.
     */
    private SuiteContext(final Project project, final TestSuite suite) {
        this.project = project;
        this.suite = suite;
    }

    public TestEntity getProject() {
        return project;
    }

    public TestSuite getSuite() {
        return suite;
    }
}
