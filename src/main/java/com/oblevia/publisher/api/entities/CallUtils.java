/*
 * Static helpers over calls. They look up arguments, test operation stereotypes, build a digest
 * identifier for a call and its direct sub-calls, and gather requirement tags.
 * getSequenceIdentifier relies on the private flattenCalls to fix the order in which calls are fed
 * to the digest.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.oblevia.toolbox.digest.DigestBuilder;

import java.util.Arrays;

public final class CallUtils {

    private CallUtils() {
    }

    /**
     * Guava's Iterables.find returns the first matching argument in the collection's iteration
     * order, and throws NoSuchElementException when none matches.
     */
    public static Argument findArgument(final Call call, final Predicate<? super Argument> predicate) {
        return Iterables.find(call.getArguments(), predicate);
    }

    /**
     * Compares by the stereotype's identifier string, not its name, so a null stereotype argument
     * throws as soon as the operation has any stereotype.
     */
    public static boolean hasStereotype(final Call call, final String stereotype) {
        return Iterables.any(call.getOperation().getStereotypes(), new Predicate<Stereotype>() {
            public boolean apply(final Stereotype candidate) {
                return stereotype.equals(candidate.getIdentifier().asString());
            }
        });
    }

    /**
     * For each flattened call, appends the self identifier, then the operation identifier, then
     * each argument value identifier. Changing this order or the flattening changes every
     * identifier produced.
     */
    public static String getSequenceIdentifier(final Call call) {
        final DigestBuilder digest = new DigestBuilder();
        for (Call eachCall : flattenCalls(call)) {
            digest.append(eachCall.getSelf().getIdentifier().asString());
            digest.append(eachCall.getOperation().getIdentifier().asString());

            for (Argument argument : eachCall.getArguments()) {
                digest.append(argument.getValue().getIdentifier().asString());
            }
        }
        return digest.build();
    }

    /**
     * Yields the call itself, then each direct sub-call followed by that sub-call's observations.
     * Nesting stops at one level, and the root call's own observations are not included.
     */
    private static Iterable<Call> flattenCalls(final Call call) {
        return Iterables.concat(
                Arrays.asList(call),
                Iterables.concat(Iterables.transform(call.getSubCalls(), new Function<Call, Iterable<Call>>() {
                    public Iterable<Call> apply(final Call input) {
                        return Iterables.concat(Arrays.asList(input), input.getObservations());
                    }
                })));
    }

    /**
     * Lazily concatenates the REQ tag names of each call, keeping duplicates that appear across
     * calls.
     */
    public static Iterable<String> getRequirementsOf(Iterable<Call> calls) {
        return Iterables.concat(Iterables.transform(calls, intoRequirements()));
    }

    public static Function<Call, Iterable<String>> intoRequirements() {
        return new Function<Call, Iterable<String>>() {
            public Iterable<String> apply(Call input) {
                return TagUtils.getRequirements(input.getTags());
            }
        };
    }
}
