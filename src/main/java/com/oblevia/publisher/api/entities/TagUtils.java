/*
 * Constants and helpers for tags. They provide predicates by type and name, extract sorted and
 * de-duplicated tag names of one type, and group tags by type. Grouping uses
 * defaultTagTypeComparator, which puts the REQ type first and AIM second, then orders the
 * remaining types naturally.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.common.collect.TreeMultimap;

import java.util.Collection;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

public final class TagUtils {
    public static final String REQ = "REQ";

    public static final String DESCRIPTION = "@DESCRIPTION@";
    public static final String AIM = "AIM";

    private TagUtils() {
    }

    /**
     * StringUtils.equals is null-safe, so a null type matches only tags whose type is null.
     */
    public static Predicate<Tag> onType(final String type) {
        return new Predicate<Tag>() {
            public boolean apply(final Tag input) {
                return StringUtils.equals(type, input.getType());
            }
        };
    }

    public static Predicate<Tag> named(final String name) {
        return new Predicate<Tag>() {
            public boolean apply(final Tag input) {
                return StringUtils.equals(name, input.getName());
            }
        };
    }

    /**
     * Collects the names of tags of the given type into a new TreeSet, so names come out sorted
     * and without duplicates. A null name would throw NullPointerException under natural ordering.
     */
    public static Collection<String> getTags(final Iterable<Tag> tags, final String type) {
        return Sets.newTreeSet(Iterables.transform(Iterables.filter(tags, onType(type)),
                new Function<Tag, String>() {
                    public String apply(final Tag input) {
                        return input.getName();
                    }
                }));
    }

    public static Iterable<String> getRequirements(final Iterable<Tag> tags) {
        return getTags(tags, REQ);
    }

    /**
     * TreeMultimap uses the comparators for equality, so two tags of the same type with the same
     * name collapse into one entry even if their contexts differ.
     */
    public static Multimap<String, Tag> groupTags(final Iterable<Tag> businessTags) {
        final Multimap<String, Tag> sorted = TreeMultimap.create(defaultTagTypeComparator(), new Comparator<Tag>() {
            public int compare(final Tag o1, final Tag o2) {
                return Ordering.natural().compare(o1.getName(), o2.getName());
            }
        });

        for (Tag each : businessTags) {
            sorted.put(each.getType(), each);
        }
        return sorted;
    }

    /**
     * For example, the types ZZZ, AIM, REQ and BBB are ordered REQ, AIM, BBB, ZZZ. The equality
     * check runs first so that REQ against REQ returns 0 rather than -2, which keeps the ordering
     * consistent.
     */
    public static Comparator<String> defaultTagTypeComparator() {
        return new Comparator<String>() {
            public int compare(final String o1, final String o2) {
                if (o1.equals(o2)) {
                    return 0;
                }
                if (REQ.equals(o1)) {
                    return -2;
                }
                if (REQ.equals(o2)) {
                    return 2;
                }
                if (AIM.equals(o1)) {
                    return -1;
                }
                if (AIM.equals(o2)) {
                    return 1;
                }
                return Ordering.natural().compare(o1, o2);
            }
        };
    }
}
