package com.oblevia.publisher.api.entities;

/**
 * A parameter of an operation or an objective.
 * 
 */
public interface Parameter extends ModelEntity {
    /**
     * @return The type of the parameter.
     */
    Type getType();

    /**
     * @return The direction of the parameter in relation with the operation owning it.
     */
    Direction getDirection();

    /**
     * Only IN and RETURN have their own predicates in CommonPredicate; INOUT and OUT match
     * neither.
     */
    public enum Direction {
        /**
         * IN: The parameter is a pure input parameter. <br/>
         * INOUT: The parameter is modifiable inside the operation. <br/>
         * OUT: The parameter is only modifiable. <br/>
         * RETURN: The parameter is only modifiable but represent the result of the operation.
         */
        IN, INOUT, OUT, RETURN;
    }
}
