/*
 * Immutable step holding its kind, its call and its index exactly as the step builder passed them;
 * nothing is checked or copied, so the index may be any int, including the default 0.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Step;

final class StepImpl implements Step {

    private final Kind kind;
    private final Call action;
    private final int stepIndex;

    StepImpl(final Kind kind, final Call action, final int stepIndex) {

        this.kind = kind;
        this.action = action;
        this.stepIndex = stepIndex;
    }

    @Override
    public final Kind getStepKind() {

        return kind;
    }

    @Override
    public final Call getAction() {

        return action;
    }

    @Override
    public final int getStepIndex() {

        return stepIndex;
    }
}
