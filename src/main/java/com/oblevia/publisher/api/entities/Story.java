package com.oblevia.publisher.api.entities;

/**
 * A requirement or scenario element with a kind, a description and tags.
 */
public interface Story extends Identity, TagContainer {

    /**
     * @return The kind of story.
     */
    Kind getStoryKind();

    /**
     * @return The description of the story.
     */
    String getDescription();

    /**
     * Every possible kind of story.
     */
    public static enum Kind {
        /**
         * An element of requirement.
         */
        BEHAVIORAL_OBJECTIVE,
        /**
         * An business use case of the system.
         */
        BUSINESS_SCENARIO,
        /**
         * An element of test design to help guiding the test model generation.
         */
        TEST_SCENARIO,
        /**
         * An objective of a coverage criteria.
         */
        TEST_PURPOSE,
        /**
         * A class of input values to determine path in the implementation.
         */
        TOCL;
    }
}
