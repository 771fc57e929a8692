package com.oblevia.toolbox.tag;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Common part of folders and tags: a named element holding tags.
 */
public abstract class TagContainer {

    public interface Visitor<T> {

        T visitFolder(TagFolder folder);

        T visitTag(Tag tag);
    }

    private final String id;

    protected final String name;

    /**
     * Tags held by this container.
     */
    protected List<Tag> tags = Lists.newArrayList();

    /**
     * Not saved; readResolve sets it again from the parent's side.
     */
    private transient TagContainer parent;

    /**
     * Not saved, so a container read back is never volatile.
     */
    private transient boolean volatileContainer;

    protected TagContainer(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TagContainer getParent() {
        return parent;
    }

    public void setParent(TagContainer parent) {
        this.parent = parent;
    }

    /**
     * @return <code>true</code> if this container is not to be saved.
     */
    public boolean isVolatile() {
        return volatileContainer;
    }

    public void setVolatile(boolean volatileContainer) {
        this.volatileContainer = volatileContainer;
    }

    public Iterable<Tag> getSubTags() {
        // Returns a copy: changing it leaves this container alone, and it misses later additions.
        return Lists.newArrayList(tags);
    }

    /**
     * Append an existing tag.
     *
     * @param tag the tag to be added
     * @return the added tag
     */
    public Tag addTag(Tag tag) {
        // The tag is not taken out of its previous parent's list, and a tag added twice is listed
        // twice.
        tag.setParent(this);
        tags.add(tag);
        return tag;
    }

    public boolean removeTag(Tag tag) {
        // Leaves the tag's parent link unchanged.
        return tags.remove(tag);
    }

    public abstract Iterable<? extends TagContainer> gatherChildren();

    public abstract <T> T accept(Visitor<T> visitor);

    public abstract TagContainer add(TagContainer container);

    public abstract boolean remove(TagContainer container);

    /**
     * Find or create the tag of given type and name, under the given path of names from this container.
     *
     * @param type tag type
     * @param name tag name
     * @param path names between this container and the tag; consumed on the way
     * @param factory creates the missing elements
     * @return the found or created tag
     */
    protected abstract Tag addTag(String type, String name, List<String> path, TagFactory factory);

    /**
     * XStream skips constructors and initialisers: restore collections and parent links once read.
     *
     * @return this container
     */
    protected Object readResolve() {
        if (tags == null) {
            tags = Lists.newArrayList();
        }
        // Restores only the direct children; each child's own readResolve restores its children.
        for (TagContainer child : gatherChildren()) {
            child.setParent(this);
        }
        // Returning this keeps the same instance as the result of the read.
        return this;
    }
}
