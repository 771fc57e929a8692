package com.oblevia.toolbox.tag;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.collect.Sets;

import java.util.LinkedHashSet;

import org.apache.commons.lang.StringUtils;

public final class TagUtils {

    private TagUtils() {
    }

    /**
     * Check tag is persistent.
     *
     * @return a Predicate that tests persistence only.
     */
    public static Predicate<TagContainer> isPersistent() {
        return new Predicate<TagContainer>() {
            @Override
            public boolean apply(TagContainer container) {
                return !container.isVolatile();
            }
        };
    }

    /**
     * Exact, case-sensitive name comparison.
     */
    public static Predicate<TagContainer> named(final String name) {
        return new Predicate<TagContainer>() {
            @Override
            public boolean apply(TagContainer container) {
                return container.getName().equals(name);
            }
        };
    }

    public static Predicate<Tag> typed(final String type) {
        return new Predicate<Tag>() {
            @Override
            public boolean apply(Tag tag) {
                return tag.getType().equals(type);
            }
        };
    }

    /**
     * Create a Predicate concerning a Tag which name, and one of its types matches the given ones.
     * Note: REQ tags also match the AIM type.
     *
     * @param tagType one single tag type
     * @param tagName name of expected sub-tag
     * @return a new predicate to test
     */
    public static Predicate<Tag> matching(final String tagType, final String tagName) {
        // The rule goes one way only: a REQ tag matches an AIM request, but an AIM tag never
        // matches a REQ request.
        return Predicates.and(named(tagName), Predicates.or(typed(tagType), new Predicate<Tag>() {
                        @Override
                        public boolean apply(Tag tag) {
                            if ("REQ".equals(tag.getType()) && "AIM".equals(tagType)) {
                                return true;
                            }
                            return false;
                        }
                    }));
    }

    /**
     * Transform a tag container into its transfer content.
     * <ul>
     * <li>case of folder: path name is transferred.</li>
     * <li>case of tag: type is added before path name.</li>
     * <ul/>
     *
     * @param container the tag container to transfer
     * @return the transfer string for containers
     */
    public static String tagTransferContent(final TagContainer container) {
        // For example, a REQ tag "x" under folder "a/b" gives "@REQ: a/b/x", and the folder itself
        // gives "a/b".
        return container.accept(new TagContainer.Visitor<String>() {
            @Override
            public String visitFolder(TagFolder folder) {
                return getFullName(folder);
            }

            @Override
            public String visitTag(Tag tag) {
                return '@' + tag.getType() + ": " + getFullName(tag);
            }
        });
    }

    /**
     * Dig into the given folder and retrieve all sub tags into it and within its sub folders
     * @param folder the entry point to gather tags
     * @return an iterable on all gathered tags, without duplicates
     */
    public static Iterable<Tag> gatherAllTags(final TagFolder folder) {
        // A linked set drops a tag that is reached twice and keeps the order of the walk.
        final LinkedHashSet<Tag> tags = Sets.newLinkedHashSet();
        final DefaultTagRepositoryProcessor processor = new DefaultTagRepositoryProcessor() {
            @Override
            public void processTag(Tag tag) {
                tags.add(tag);
            }
        };
        final TagRepositoryWalker walker = new TagRepositoryWalker(processor);
        walker.walkFolder(folder);
        return tags;
    }

    /**
     * Gather fullname from the hierarchy of container's parents.
     *
     * @param container the container
     * @return The full path name of the container
     */
    public static String getFullName(final TagContainer container) {
        // No container, or the repository itself: no name
        if (container == null || container instanceof TagRepository) {
            return "";
        }
        // Get parent path
        final String parentPath = getFullName(container.getParent());
        // Eventually, get short name
        final String localName = container.getName();
        // Only the short name if it has no parent tags.
        if (StringUtils.isBlank(parentPath)) {
            return localName;
        }
        // Finally concat
        return parentPath + '/' + localName;
    }

    /**
     * Build an iterable on the sequential parts of given path, which is parsed as a normalized tag.
     * Caution: trimmed & not empty iteration.
     * @param path a CharSequence containing a full tag name (including any parents)
     * @return the path to parse
     */
    static Iterable<String> toPath(final CharSequence path) {
        // Splits on "/", trims each part and drops empty ones, so " a//b " gives ["a","b"].
        return Splitter.on("/").omitEmptyStrings().trimResults().split(path);
    }
}
