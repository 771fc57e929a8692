/*
 * Root folder named "All tags" that finds or creates tags by slash-separated path; resolve
 * prepends the root's name because the folder search matches each path head against a folder name
 * before descending.
 */
package com.oblevia.toolbox.tag;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public final class TagRepository extends TagFolder {

    /**
     * Create a <b>new</b> repository, without any tags in it.
     */
    public TagRepository() {
        super("All tags");
    }

    public TagRepository(String id) {
        super("All tags", id);
    }
    
    public final Tag resolve(String type, CharSequence path) {
        return findTag(type, Iterables.concat(Arrays.asList(getName()), TagUtils.toPath(path)));
    }

    public final Tag addTag(String type, CharSequence path, TagFactory factory) {
        Tag tag = resolve(type, path);
        if (tag == null) {
            final List<String> l = Lists.newArrayList(TagUtils.toPath(path));
            // For "A/B/t" the tag name is t, and the mutable copy [A, B] is consumed as folders
            // are found or created.
            tag = addTag(type, l.remove(l.size() - 1), l, factory);
        }
        return tag;
    }
}
