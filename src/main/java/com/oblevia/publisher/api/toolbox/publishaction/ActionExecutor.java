/*
 * Runs queued action groups in the order they were added, against one driver, retrying around
 * failures. A failure the driver marks for reconnecting retries the same action after
 * driver.reconnect. A failure marked for postponing sends the group's remaining actions, failed
 * one first, to the back of the queue. Three shared counters limit consecutive reconnects and
 * waits, and clearErrors resets all of them after each successful action.
 */
package com.oblevia.publisher.api.toolbox.publishaction;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Iterator;

public class ActionExecutor<DRIVER extends ActionDriver> {
    private static final int MAX_CONNECTION_RETRY = 10;
    private static final int MAX_POSTPONE_RETRY = 10;

    private final Collection<ActionGroup<DRIVER>> groups = Lists.newArrayList();
    private final ActionExecutorReporter<DRIVER> reporter;
    private transient int connectionRetry = 0;
    private transient int postponeRetry = 0;
    /**
     * Counts postponements since the last successful action; postponeGroup compares it with the
     * queue size to decide when to wait on the driver.
     */
    private transient int postponedActions = 0;

    public ActionExecutor(ActionExecutorReporter<DRIVER> reporter) {
        this.reporter = reporter;
    }

    public void addActionGroups(Iterable<ActionGroup<DRIVER>> groups) {
        for (ActionGroup<DRIVER> group : groups)
            addActionGroup(group);
    }

    public void addActionGroup(ActionGroup<DRIVER> group) {
        groups.add(group);
    }

    public void process(DRIVER driver) {
        while (!groups.isEmpty())
            processNextGroup(popNextGroup(), driver);
    }

    private void processNextGroup(ActionGroup<DRIVER> group, DRIVER driver) {
        reporter.processGroup(group);

        ProcessNextGroup:
        while (!group.isCompleted()) {
            try {
                processNextAction(group.getFirstAction(), driver);
                group.popFirstAction();
            } catch (Throwable cause) {
                // Any error that reaches here is offered to the driver, including the
                // ActionExecutorException from exhausted reconnects. The failed action was not
                // popped, so it runs first when the group is taken again.
                if (driver.shouldPostponeOnError(cause)) {
                    postponeGroup(group, driver);
                    reconnected();
                } else
                    throw Throwables.propagate(cause);
                break ProcessNextGroup;
            }
        }
    }

    private void processNextAction(Action<DRIVER> action, DRIVER driver) {
        ProcessNextAction:
        while (true) {
            try {
                reporter.processAction(action);
                action.process(driver);
                break ProcessNextAction;
            } catch (Throwable cause) {
                reporter.error(action, cause);
                if (driver.shouldReconnectOnError(cause)) {
                    reporter.connectionLost();
                    // With a limit of 10 and no success in between, an error that keeps asking to
                    // reconnect gets 10 reconnects, and the 11th failure throws.
                    if (connectionRetry >= MAX_CONNECTION_RETRY)
                        throw new ActionExecutorException("unable to reconnect", cause);
                    connectionRetry += 1;
                    reporter.reconnecting(connectionRetry, MAX_CONNECTION_RETRY);
                    driver.reconnect();
                } else
                    throw Throwables.propagate(cause);
            }
        }

        clearErrors();
    }

    private void postponeGroup(ActionGroup<DRIVER> group, ActionDriver driver) {
        reporter.postponeGroup(group);
        addActionGroup(group);
        postponedActions += 1;

        // The group has already been appended, so the size includes it. With [B] left after taking
        // A, postponing A gives [B, A] and 1 < 2, so no wait. Postponing B then gives [A, B] and 2
        // >= 2, so the driver waits.
        if (postponedActions >= groups.size()) {
            if (postponeRetry >= MAX_POSTPONE_RETRY)
                throw new ActionExecutorException("unable to acquire locks");

            postponeRetry += 1;
            reporter.waitingForPostponedActions(postponeRetry, MAX_POSTPONE_RETRY);
            driver.waitForPostponedActions();
        }
    }

    private void reconnected() {
        connectionRetry = 0;
    }

    private void clearErrors() {
        connectionRetry = 0;
        postponeRetry = 0;
        postponedActions = 0;
    }

    private ActionGroup<DRIVER> popNextGroup() {
        Iterator<ActionGroup<DRIVER>> iterator = groups.iterator();
        try {
            return iterator.next();
        } finally {
            iterator.remove();
        }
    }
}
