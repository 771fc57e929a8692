/*
 * Callbacks the executor fires as it starts groups and actions, hits errors, loses and retries the
 * connection, postpones groups and waits; retry callbacks get the attempt number and limit.
 */
package com.oblevia.publisher.api.toolbox.publishaction;

public interface ActionExecutorReporter<DRIVER extends ActionDriver> {
    void connectionLost();
    void error(Action<DRIVER> action, Throwable cause);
    void postponeGroup(ActionGroup<DRIVER> group);
    void processAction(Action<DRIVER> action);
    void processGroup(ActionGroup<DRIVER> group);
    void reconnecting(int retry, int max);
    void waitingForPostponedActions(int retry, int max);
}
