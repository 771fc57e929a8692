/*
 * Static helpers over test steps. They compute digest-based sequence identifiers, flatten steps
 * into calls, and collect REQ and AIM tag names. The two flattenCalls overloads differ: the Step
 * one walks the action's sub-calls and their observations, while the Iterable one walks each
 * action's own observations.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.oblevia.toolbox.digest.DigestBuilder;

import java.util.Arrays;

public final class StepUtils {


    private StepUtils() {
    }

    /**
     * The digest is fed from the Iterable overload of flattenCalls, so for a single step it can
     * differ from getSequenceIdentifier(Step).
     */
    public static String getSequenceIdentifier(final Iterable<Step> steps) {
        final DigestBuilder digest = new DigestBuilder();
        for (Call call : flattenCalls(steps)) {
            digest.append(call.getSelf().getIdentifier().asString());
            digest.append(call.getOperation().getIdentifier().asString());
            for (Argument argument : call.getArguments()) {
                digest.append(argument.getValue().getIdentifier().asString());
            }
        }
        return digest.build();
    }

    /**
     * Appends the self, operation and argument value identifiers, in that order, for the action
     * and then each sub-call followed by its observations.
     */
    public static String getSequenceIdentifier(final Step step) {
        final DigestBuilder digest = new DigestBuilder();
        for (Call call : flattenCalls(step)) {
            digest.append(call.getSelf().getIdentifier().asString());
            digest.append(call.getOperation().getIdentifier().asString());
            for (Argument argument : call.getArguments()) {
                digest.append(argument.getValue().getIdentifier().asString());
            }
        }
        return digest.build();
    }

    /**
     * Mirrors the flattening in CallUtils: the action, then each direct sub-call followed by that
     * sub-call's observations.
     */
    private static Iterable<Call> flattenCalls(final Step step) {
        return Iterables.concat(
                Arrays.asList(step.getAction()),
                Iterables.concat(Iterables.transform(step.getAction().getSubCalls(), new Function<Call, Iterable<Call>>() {
                    public Iterable<Call> apply(final Call input) {
                        return Iterables.concat(Arrays.asList(input), input.getObservations());
                    }
                })));
    }

    /**
     * Public because CardUtils relies on it. For each step, it yields the action followed by the
     * action's observations, not its sub-calls.
     */
    public static Iterable<Call> flattenCalls(final Iterable<Step> steps) {
        return Iterables.concat(Iterables.transform(steps, new Function<Step, Iterable<Call>>() {
            public Iterable<Call> apply(final Step step) {
                return Iterables.concat(Arrays.asList(step.getAction()), step.getAction().getObservations());
            }
        }));
    }

    public static Iterable<String> getRequirementsAndAimsOf(final Iterable<Step> steps) {
        return Iterables.concat(Iterables.transform(steps, intoRequirementsAndAims()));
    }

    /**
     * Per step, requirement names come first and aim names after. Each group is sorted and
     * de-duplicated by TagUtils.getTags, but duplicates across steps or between the two groups
     * remain.
     */
    public static Function<Step, Iterable<String>> intoRequirementsAndAims() {
        return new Function<Step, Iterable<String>>() {
            public Iterable<String> apply(Step input) {
                Iterable<String> requirements = TagUtils.getTags(input.getAction().getTags(), TagUtils.REQ);
                Iterable<String> aims = TagUtils.getTags(input.getAction().getTags(), TagUtils.AIM);
                return Iterables.concat(requirements, aims);
            }
        };
    }
}
