/*
 * Assembles a project from its own model registry and a set of suite builders keyed by identifier
 * string. Operations are created through the registry and suites through suite(); calling get
 * builds every pending operation and every suite at that moment, so configuration should be
 * finished before it.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Maps;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Project;

import java.util.Map;

/**
 * Builder of projects.
 */
public final class ProjectBuilder extends TestEntityBuilder<Project> {

    private String version = "";
    private final Map<String, TestSuiteBuilder> suites = Maps.newLinkedHashMap();
    /**
     * Each project builder owns a fresh registry and passes it to every suite builder, so all
     * suites share one set of types, values and operations.
     */
    private final ModelRegistry modelRegistry = new ModelRegistry();

    final void setVersion(final String version) {
        this.version = version;
    }

    final ModelRegistry getModelRegistry() {
        return modelRegistry;
    }

    public final TestSuiteBuilder suite(final Identifier identifier) {

        // A repeated identifier returns the existing builder rather than a new one.
        if (!suites.containsKey(identifier.asString())) {
            suites.put(
                    identifier.asString(),
                    EntitiesBuilders.apply(new TestSuiteBuilder(modelRegistry), EntitiesBuilders.identifier(identifier)));
        }

        return suites.get(identifier.asString());
    }

    @Override
    public final Project get() {

        return new ProjectImpl(
                identifier,
                name,
                description,
                properties,
                metrics,
                version,
                modelRegistry.getTypes(),
                modelRegistry.getValues(),
                modelRegistry.getOperations(),
                SupplierUtils.supply(suites.values()));
    }

    public final OperationBuilder operation(final Identifier identifier) {
        return modelRegistry.createOperation(identifier);
    }
}
