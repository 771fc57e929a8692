package com.oblevia.publisher.api.entities;

/**
 * One action of a test, with its kind and its position within the test.
 */
public interface Step {

    /**
     * @return the kind of test environment.
     */
    Kind getStepKind();

    /**
     * @return the root call of the action.
     */
    Call getAction();

    /**
     * @return the position of the step inside the test.
     */
    int getStepIndex();

    public enum Kind {
        /**
         * Listed in the order the phases of a test are declared.
         */
        SETUP, BODY, POSTAMBLE, TEARDOWN;
    }
}
