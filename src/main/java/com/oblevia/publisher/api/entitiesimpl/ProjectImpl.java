/*
 * Immutable project entity holding a version plus fixed lists of the model's types, values and
 * operations and of the project's test suites, each copied from the iterables passed in. Every
 * getter returns a read-only view, and the test list is derived on demand from the suites rather
 * than stored.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Lists;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Test;
import com.oblevia.publisher.api.entities.TestContainer;
import com.oblevia.publisher.api.entities.TestSuite;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.Value;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

final class ProjectImpl
        extends TestEntityImpl
        implements Project {

    private final String version;
    private final Collection<Type> types;
    private final Collection<Value> values;
    private final Collection<Operation> operations;
    private final Collection<TestSuite> suites;

    ProjectImpl(final Identifier identifier,
                final String name,
                final Description description,
                final Map<String, String> properties,
                final Map<String, String> metrics,
                final String version,
                final Iterable<Type> types,
                final Iterable<Value> values,
                final Iterable<Operation> operations,
                final Iterable<TestSuite> suites) {

        super(identifier, name, description, properties, metrics);
        this.version = version;
        // Copying turns the registry's live map views into fixed lists; without it, types and
        // values registered after get would appear here.
        this.operations = Lists.newArrayList(operations);
        this.types = Lists.newArrayList(types);
        this.values = Lists.newArrayList(values);
        this.suites = Lists.newArrayList(suites);
    }

    @Override
    public final String getVersion() {
        return version;
    }

    @Override
    public final Collection<Type> getTypes() {
        return Collections.unmodifiableCollection(types);
    }

    @Override
    public final Collection<Value> getValues() {
        return Collections.unmodifiableCollection(values);
    }


    @Override
    public final Collection<Operation> getOperations() {
        return Collections.unmodifiableCollection(operations);
    }

    @Override
    public final Collection<TestSuite> getTestSuites() {
        return Collections.unmodifiableCollection(suites);
    }

    @Override
    public final Collection<Test> getTests() {
        // Flattens the tests of each suite in suite order into a new list on every call, keeping
        // duplicates; for suite A with two tests and suite B with one, the result holds A's two
        // then B's one.
        Collection<Test> all = Lists.newArrayList();
        for (TestContainer testContainer : getTestSuites()) {
            all.addAll(testContainer.getTests());
        }
        return Collections.unmodifiableCollection(all);
    }

}
