package com.oblevia.toolbox.tag;

/**
 * Creates the tags and folders a repository lacks.
 */
public interface TagFactory {

    /**
     * Creates persistent (not volatile) tags and folders.
     */
    TagFactory PERSISTENT_FACTORY = new TagFactory() {
        @Override
        public Tag create(String type, String name) {
            // Every call creates a new tag, never volatile since setVolatile is not called.
            return new Tag(type, name);
        }

        @Override
        public TagFolder create(String name) {
            return new TagFolder(name);
        }
    };

    Tag create(String type, String name);

    TagFolder create(String name);
}
