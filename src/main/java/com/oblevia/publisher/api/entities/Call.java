package com.oblevia.publisher.api.entities;

import java.util.Collection;
import java.util.List;

/**
 * A call to the operation.
 * 
 */
public interface Call extends TagContainer {
    /**
     * @return The non operation related value on which the operation is called.
     */
    Value getSelf();

    /**
     * @return The operation called.
     */
    Operation getOperation();

    /**
     * @return The arguments materializing the values of the parameters.
     */
    Collection<Argument> getArguments();

    /**
     * @return List of calls made by the current call.
     */
    List<Call> getSubCalls();
 
    /**
     * @return List of calls that are only here to test calls made during and by the current call.
     */
    List<Call> getObservations();
 }
