/*
 * Builds a test from entity data, tags and metrics plus a target, a discriminant, an ordered list
 * of steps and a list of stories. Steps are StepBuilders created by nextStep and built only when
 * get is called, while stories are resolved through the suite registry. Registries come from the
 * caller, or are new and empty with the no-argument constructor.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Supplier;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Story;
import com.oblevia.publisher.api.entities.Test;

import java.util.Collection;

/**
 * Builder for Test.
 */
public final class TestBuilder extends TestEntityBuilder<Test> {

    private final ModelRegistry modelRegistry;
    private final SuiteRegistry suiteRegistry;
    private Identifier targetsIdentifier;
    private Identifier discriminantIdentifier;
    private final Collection<Supplier<Step>> steps;
    private final Collection<Story> stories;

    public TestBuilder(final ModelRegistry modelRegistry, final SuiteRegistry suiteRegistry) {
        // Target and discriminant start as the NULL_IDENTIFIER constant until their setters are
        // called.
        this.targetsIdentifier = Identifier.NULL_IDENTIFIER;
        this.discriminantIdentifier = Identifier.NULL_IDENTIFIER;
        this.steps = Lists.newArrayList();
        this.stories = Lists.newArrayList();
        this.modelRegistry = modelRegistry;
        this.suiteRegistry = suiteRegistry;
    }

    /**
     * Creates a builder with its own empty registries.
     */
    public TestBuilder() {
        this(new ModelRegistry(), new SuiteRegistry());
    }

    public final void setTargetsIdentifier(final Identifier identifier) {
        this.targetsIdentifier = identifier;
    }

    public final void setDiscriminantIdentifier(final Identifier discriminantIdentifier) {
        this.discriminantIdentifier = discriminantIdentifier;
    }

    final void addStory(final Identifier identifier) {
        // The story must already be in the suite registry, since the lookup happens at call time.
        stories.add(suiteRegistry.getStory(identifier));
    }

    public final void setStories(final Iterable<Story> newStories) {
        // Replaces, rather than adds to, any stories set before, including those from addStory.
        stories.clear();
        Iterables.addAll(stories, newStories);
    }

    public final StepBuilder nextStep() {

        // The index is not set here, so callers must call setIndex or every step keeps index 0;
        // steps are built in the order nextStep was called.
        final StepBuilder builder = new StepBuilder(modelRegistry);
        steps.add(builder);
        return builder;
    }

    @Override
    public final Test get() {
        return new TestImpl(
                identifier,
                name,
                description,
                properties,
                metrics,
                tags,
                targetsIdentifier,
                discriminantIdentifier,
                SupplierUtils.supply(steps),
                stories);
    }
}
