/*
 * Static helpers that gather a card's tags, derive its default display name and compute a short
 * digest-based sequence identifier. retrieveDefaultCardName combines getOperationName with
 * computeSequenceIdentifier, and computeSequenceIdentifier feeds the card's origin steps,
 * flattened step calls and tag values to a digest before truncating it.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.oblevia.toolbox.digest.DigestBuilder;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class CardUtils {
    private CardUtils() {
    }

    /**
     * The step and card-tag additions sit inside the origin-step loop. The hash set makes repeats
     * harmless, but a card with no origin steps returns an empty result even if its steps or own
     * tags carry that type.
     */
    public static Iterable<String> getTags(Card card, final String tagType) {
        Collection<String> tagNames = Sets.newHashSet();
        for (Step originStep : card.getOriginSteps()) {
            Iterables.addAll(tagNames, TagUtils.getTags(originStep.getAction().getTags(), tagType));
            for (Step step : card.getSteps()) {
                Iterables.addAll(tagNames, TagUtils.getTags(step.getAction().getTags(), tagType));
            }
            tagNames.addAll(card.getTags().get(tagType));
        }
        return tagNames;
    }

    public static String retrieveDefaultCardName(Card card) {
        return getOperationName(card) + " (" + computeSequenceIdentifier(card) + ')';
    }

    public static String getOperationName(Card card) {
        // Uses the first origin step's operation; throws IndexOutOfBoundsException when the card
        // has no origin steps.
        return Iterables.get(card.getOriginSteps(), 0).getAction().getOperation().getName();
    }

    /**
     * The flattened step calls and all card tag values are appended once per origin step, so the
     * number of origin steps changes the digest. With no origin steps, nothing is appended.
     */
    public static String computeSequenceIdentifier(Card card) {
        final DigestBuilder builder = new DigestBuilder();
        for (Step originStep : card.getOriginSteps()) {
            builder.append(originStep.getAction().getOperation().getName());
            for (Argument argument : originStep.getAction().getArguments()) {
                builder.append(argument.getValue().getIdentifier().asString());
            }
            for (Call call : StepUtils.flattenCalls(card.getSteps())) {
                builder.append(call.getSelf().getIdentifier().asString());
                builder.append(call.getOperation().getIdentifier().asString());
                for (Argument argument : call.getArguments()) {
                    builder.append(argument.getValue().getIdentifier().asString());
                }
            }
            for (String tag : card.getTags().values()) {
                builder.append(tag);
            }
        }
        return truncate(builder.build());
    }

    /**
     * Shortens a digest into four dash-separated groups.
     */
    private static String truncate(final String s) {
        // Takes characters 0-3, 5-8, 10-13 and 14-17, skipping indices 4 and 9. For example,
        // "abcdefghijklmnopqrst" becomes "abcd-fghi-klmn-opqr". StringUtils.substring clamps
        // out-of-range indices, so a short input gives empty groups rather than an exception.
        return Joiner.on("-").join(
                StringUtils.substring(s, 0, 4),
                StringUtils.substring(s, 5, 9),
                StringUtils.substring(s, 10, 14),
                StringUtils.substring(s, 14, 18));
    }
}
