/*
 * Immutable step entry that pairs an action text with an observation text.
 */
package com.oblevia.publisher.api.description;

public final class StepDescription implements IStepDescription {

    private final String action;

    private final String observation;

    public StepDescription(final String action, final String observation) {
        this.action = action;
        this.observation = observation;
    }

    public final String getAction() {
        return action;
    }

    public final String getObservation() {
        return observation;
    }

}
