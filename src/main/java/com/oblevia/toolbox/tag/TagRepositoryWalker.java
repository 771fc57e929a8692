/*
 * Depth-first, pre-order walk handing each folder, then each tag, to the processor; a folder's
 * sub-folders and fragments are visited before its own tags, and every tag descends into its
 * sub-tags.
 */
package com.oblevia.toolbox.tag;

public final class TagRepositoryWalker {

    private final TagRepositoryProcessor processor;

    public TagRepositoryWalker(TagRepositoryProcessor processor) {
        this.processor = processor;
    }

    public final void walk(TagRepository repository) {
        walkFolder(repository);
    }

    public final void walkFolder(TagFolder folder) {
        processor.processFolder(folder);
        for (TagFolder subFolder : folder.gatherAllFolders()) {
            walkFolder(subFolder);
        }
        for (Tag subTag : folder.getSubTags()) {
            walkTag(subTag);
        }
    }

    private void walkTag(Tag subTag) {
        processor.processTag(subTag);
        for (Tag t : subTag.getSubTags()) {
            walkTag(t);
        }
    }
}
