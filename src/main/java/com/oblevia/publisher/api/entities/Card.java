/*
 * Read-only view of a card: a name, tags keyed by type, an identifier, origin and other steps,
 * requirements and a suite name.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.collect.Multimap;

public interface Card {

    String getName();

    Multimap<String, String> getTags();

    String getIdentifier();

    Iterable<Step> getOriginSteps();

    Iterable<Step> getSteps();

    Iterable<String> getRequirements();

    String getSuiteName();
}
