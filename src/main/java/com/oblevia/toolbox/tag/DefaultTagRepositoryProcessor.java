package com.oblevia.toolbox.tag;

/**
 * A processor doing nothing: subclasses override what they need.
 */
public class DefaultTagRepositoryProcessor implements TagRepositoryProcessor {

    /**
     * Both methods do nothing, so a subclass overrides only what it handles.
     */
    @Override
    public void processFolder(TagFolder folder) {
    }

    @Override
    public void processTag(Tag tag) {
    }
}
