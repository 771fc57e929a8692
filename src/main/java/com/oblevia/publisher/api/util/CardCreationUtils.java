/*
 * Builds a card identifier from the steps' sequence identifier, a hyphen, and a hash of the steps'
 * requirements and aims.
 */
package com.oblevia.publisher.api.util;

import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.StepUtils;
import com.oblevia.publisher.api.toolbox.HashCodeBuilder;

public class CardCreationUtils {
    private CardCreationUtils() {
    }

    public static String createCardIdentifier(Iterable<Step> steps) {
        return StepUtils.getSequenceIdentifier(steps) +
                '-' +
                HashCodeBuilder.hash(StepUtils.getRequirementsAndAimsOf(steps));
    }
}
