/*
 * Callbacks the walker makes for each folder and each tag it visits.
 */
package com.oblevia.toolbox.tag;

public interface TagRepositoryProcessor {

    void processFolder(TagFolder folder);

    void processTag(Tag tag);
}
