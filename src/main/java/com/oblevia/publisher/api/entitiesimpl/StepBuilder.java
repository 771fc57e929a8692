/*
 * Builds one test step from a kind, an index and a call made by its own CallBuilder; kind starts
 * as BODY and index as 0, and each get call asks the call builder for the action again.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Supplier;
import com.oblevia.publisher.api.entities.Step;

/**
 * A step builder.
 */
public class StepBuilder implements Supplier<Step> {

    private Step.Kind kind;
    private final CallBuilder action;
    private int stepIndex;

    public StepBuilder(final ModelRegistry modelRegistry) {
        this.kind = Step.Kind.BODY;
        action = new CallBuilder(modelRegistry);
    }

    public void setKind(final Step.Kind kind) {
        this.kind = kind;
    }

    public void setIndex(final int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public CallBuilder getAction() {
        return action;
    }

    @Override
    public Step get() {

        return new StepImpl(kind, action.get(), stepIndex);
    }
}
