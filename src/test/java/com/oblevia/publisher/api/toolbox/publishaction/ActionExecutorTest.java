/*
 * Drives ActionExecutor with steps that fail a scripted number of times and logs driver and
 * reporter calls into one list to check their order. A Locked error makes the driver ask for the
 * group to be postponed and a Lost error asks for a reconnect. Any other error is expected to
 * reach the caller as is. The tests also fix the limits: ten reconnects and ten waits for
 * postponed groups before ActionExecutorException.
 */
package com.oblevia.publisher.api.toolbox.publishaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class ActionExecutorTest {

    private static class Lost extends RuntimeException {
    }

    private static class Locked extends RuntimeException {
    }

    /** The driver and the reporter write to one log, so the test sees their interleaving. */
    private final List<String> log = Lists.newArrayList();

    private class Driver implements ActionDriver {
        public boolean shouldPostponeOnError(Throwable cause) {
            return cause instanceof Locked;
        }

        public boolean shouldReconnectOnError(Throwable cause) {
            return cause instanceof Lost;
        }

        public void reconnect() {
            log.add("reconnect");
        }

        public void waitForPostponedActions() {
            log.add("wait");
        }
    }

    /** Throws its failures one per run, then succeeds. */
    private class Step implements Action<Driver> {
        private final String name;
        private final LinkedList<RuntimeException> failures;

        /**
         * Failures go into a linked list so each process call removes and throws the next one; the
         * later tests fill their arrays with one shared instance, which is thrown repeatedly.
         */
        Step(String name, RuntimeException... failures) {
            this.name = name;
            this.failures = Lists.newLinkedList(Arrays.asList(failures));
        }

        public String description() {
            return name;
        }

        public void process(Driver driver) {
            if (!failures.isEmpty())
                throw failures.removeFirst();
            log.add("done " + name);
        }
    }

    private final ActionExecutor<Driver> executor = new ActionExecutor<Driver>(new ActionExecutorReporter<Driver>() {
        public void connectionLost() {
            log.add("lost");
        }

        public void error(Action<Driver> action, Throwable cause) {
            log.add("error " + action.description());
        }

        public void postponeGroup(ActionGroup<Driver> group) {
            log.add("postpone " + group.identifier);
        }

        // Left out of the log, so only a step's done entry marks its run.
        public void processAction(Action<Driver> action) {
        }

        public void processGroup(ActionGroup<Driver> group) {
            log.add("group " + group.identifier);
        }

        public void reconnecting(int retry, int max) {
            log.add("reconnecting " + retry + '/' + max);
        }

        public void waitingForPostponedActions(int retry, int max) {
            log.add("waiting " + retry + '/' + max);
        }
    });

    @SuppressWarnings("unchecked")
    @Test
    public void runsGroupsWithAReconnectAndAPostponedGroup() {
        // g1 runs a1, then a2, which fails once with Locked; g2 runs b1, which fails once with
        // Lost.
        executor.addActionGroups(Arrays.asList(ActionGroup.<Driver>group("g1", new Step("a1"), new Step("a2", new Locked())),
                ActionGroup.<Driver>group("g2", new Step("b1", new Lost()))));

        executor.process(new Driver());

        // Trace: a2's lock postpones g1 after a1 is done. g2's b1 loses the connection, gets one
        // reconnect and succeeds. Then g1 resumes at a2 without running a1 again.
        assertEquals(Arrays.asList("group g1", "done a1", "error a2", "postpone g1",
                "group g2", "error b1", "lost", "reconnecting 1/10", "reconnect", "done b1",
                "group g1", "done a2"), log);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void waitsWhenOnlyPostponedGroupsAreLeftAndGivesUpAfterTenWaits() {
        // Twenty locks outlast the wait limit, so the step never succeeds.
        Locked[] locks = new Locked[20];
        Arrays.fill(locks, new Locked());
        executor.addActionGroup(ActionGroup.<Driver>group("g", new Step("a", locks)));
        try {
            executor.process(new Driver());
            fail();
        } catch (ActionExecutorException e) {
            assertEquals("unable to acquire locks", e.getMessage());
        }
        assertEquals(10, Collections.frequency(log, "wait"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void givesUpAfterTenReconnectsAndPassesOtherErrorsOn() {
        // Eleven losses: the first run and the ten retries after each reconnect all fail, and the
        // eleventh failure ends the processing.
        Lost[] losses = new Lost[11];
        Arrays.fill(losses, new Lost());
        executor.addActionGroup(ActionGroup.<Driver>group("g", new Step("a", losses)));
        try {
            executor.process(new Driver());
            fail();
        } catch (ActionExecutorException e) {
            assertEquals("unable to reconnect", e.getMessage());
        }
        assertEquals(10, Collections.frequency(log, "reconnect"));

        // The same executor is reused; an error that is neither Lost nor Locked must come out as
        // the very same instance.
        IllegalStateException other = new IllegalStateException();
        executor.addActionGroup(ActionGroup.<Driver>group("h", new Step("b", other)));
        try {
            executor.process(new Driver());
            fail();
        } catch (IllegalStateException e) {
            assertSame(other, e);
        }
    }
}
