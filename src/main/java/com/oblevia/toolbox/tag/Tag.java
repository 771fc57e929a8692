/*
 * A named, typed container whose children can only be tags, plus string properties kept in
 * insertion order. add routes through the visitor so a folder is rejected, the path form of addTag
 * finds or creates sub-tags one name at a time, findTag searches along a path of names, and
 * readResolve repairs a deserialized tag.
 */
package com.oblevia.toolbox.tag;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.oblevia.toolbox.collection.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

/**
 * A typed tag, which may hold sub-tags and properties.
 */
public class Tag extends TagContainer {

    private final String type;

    private Map<String, String> properties = Maps.newLinkedHashMap();

    public Tag(String type, String name) {
        // A fresh random id per construction, so tags of equal type and name still differ by id.
        super(name, UUID.randomUUID().toString());
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public Iterable<? extends TagContainer> gatherChildren() {
        return getSubTags();
    }

    @Override
    public <T> T accept(final Visitor<T> visitor) {
        return visitor.visitTag(this);
    }

    @Override
    public TagContainer add(TagContainer container) {
        return container.accept(new Visitor<TagContainer>() {
            @Override
            public TagContainer visitFolder(TagFolder folder) {
                throw new IllegalArgumentException("A tag holds no folder: " + folder.getName());
            }

            @Override
            public TagContainer visitTag(Tag tag) {
                return Tag.this.addTag(tag);
            }
        });
    }

    @Override
    public boolean remove(TagContainer container) {
        // Only sub-tags are held, so removing a folder returns false.
        return tags.remove(container);
    }

    @Override
    protected Tag addTag(String type, String name, List<String> path, TagFactory factory) {
        final boolean last = path.isEmpty();
        // The path list is consumed from the front: for path [a, b] and name c, the calls step
        // through a, then b, then stop at c.
        final String childName = last ? name : path.remove(0);
        Tag child;
        try {
            // Iterables.find throws when no sub-tag matches; intermediate tags are created with
            // the target's type.
            child = Iterables.find(tags, TagUtils.matching(type, childName));
        } catch (NoSuchElementException e) {
            // Missing intermediate or final tag: create it
            child = addTag(factory.create(type, childName));
        }
        return last ? child : child.addTag(type, name, path, factory);
    }

    /**
     * @param type expected type
     * @param path names from this tag to the expected one
     * @return the tag at the end of the path, or <code>null</code>
     */
    final Tag findTag(final String type, final Iterable<String> path) {
        // The path starts with this tag's own name: for [root, x] on root, the loop looks for x
        // among the sub-tags.
        if (Iterables.isEmpty(path) || !CollectionUtils.head(path).equals(name)) {
            return null;
        }
        final Iterable<String> shortenedPath = CollectionUtils.tail(path);
        if (Iterables.isEmpty(shortenedPath)) {
            return this;
        }
        for (Tag tag : tags) {
            // A REQ sub-tag also counts when AIM is sought; the first depth-first hit wins.
            if (tag.getType().equals(type) || ("REQ".equals(tag.getType()) && "AIM".equals(type))) {
                final Tag inner = tag.findTag(type, shortenedPath);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    public void addProperties(Map<String, String> newProperties) {
        properties.putAll(newProperties);
    }

    @Override
    protected Object readResolve() {
        if (properties == null) {
            properties = Maps.newLinkedHashMap();
        }
        return super.readResolve();
    }
}
