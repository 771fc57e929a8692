/*
 * Holds a named queue of actions that the executor consumes front to back. It reads getFirstAction
 * and calls popFirstAction only after that action succeeds, so a postponed group keeps its failed
 * action at the head. isCompleted reports an empty queue.
 */
package com.oblevia.publisher.api.toolbox.publishaction;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Deque;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ActionGroup<DRIVER extends ActionDriver> {
    public final String identifier;
    private final Deque<Action<DRIVER>> actions;

    public static <DRIVER extends ActionDriver> ActionGroup<DRIVER> group(String identifier, Action<DRIVER>... actions) {
        return group(identifier, Arrays.asList(actions));
    }

    public static <DRIVER extends ActionDriver> ActionGroup<DRIVER> group(String identifier, Iterable<Action<DRIVER>> actions) {
        return new ActionGroup<DRIVER>(identifier, actions);
    }

    public ActionGroup(String identifier, Action<DRIVER>... actions) {
        this(identifier, Arrays.asList(actions));
    }

    public ActionGroup(String identifier, Iterable<Action<DRIVER>> actions) {
        this.identifier = identifier;
        // Copies the actions into a linked list, so later changes to the passed iterable do not
        // affect the group.
        this.actions = Lists.newLinkedList(actions);
    }

    public boolean isCompleted() {
        return actions.isEmpty();
    }

    public Action<DRIVER> getFirstAction() {
        // Throws NoSuchElementException on an empty group, so callers check isCompleted first.
        return actions.getFirst();
    }

    public void popFirstAction() {
        actions.removeFirst();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ActionGroup))
            return false;
        // Only the identifier counts, so two groups with the same identifier but different actions
        // are equal and hash alike; the builders accept a null identifier.
        return new EqualsBuilder()
                .append(identifier, ((ActionGroup<?>) obj).identifier)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(identifier)
                .toHashCode();
    }
}
