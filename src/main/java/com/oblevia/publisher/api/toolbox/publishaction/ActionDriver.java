/*
 * Hooks the executor calls when an action fails: classify the error, reconnect, or wait.
 */
package com.oblevia.publisher.api.toolbox.publishaction;

public interface ActionDriver {
    boolean shouldPostponeOnError(Throwable cause);
    boolean shouldReconnectOnError(Throwable cause);
    void reconnect();
    void waitForPostponedActions();
}
