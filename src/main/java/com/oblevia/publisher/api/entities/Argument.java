package com.oblevia.publisher.api.entities;

/**
 * Value given to a parameter in a call.
 */
public interface Argument {

    /**
     * @return The parameter corresponding to the value.
     */
    Parameter getParameter();

    /**
     * @return The value.
     */
    Value getValue();
}
