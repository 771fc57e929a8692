/*
 * Static helpers that build ad hoc Identity instances, sort identities with name- or
 * identifier-based comparators, and project identities to their names or identifier strings. The
 * projections are lazy Guava views that recompute on each iteration.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.publisher.api.toolbox.collection.Comparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class IdentityUtils {
    private IdentityUtils() {
    }

    /**
     * The identifier is derived from the name, so a null or blank name yields NULL_IDENTIFIER
     * while the name itself is kept unchanged.
     */
    public static Identity newIdentity(String name) {
        return newIdentity(Identifier.id(name), name);
    }

    /**
     * The anonymous class does not override equals or hashCode, so two identities with the same
     * identifier and name are still unequal.
     */
    public static Identity newIdentity(final Identifier identifier, final String name) {
        return new Identity() {
            public Identifier getIdentifier() {
                return identifier;
            }

            public String getName() {
                return name;
            }
        };
    }

    /**
     * Copies the input into a new list and sorts only the copy, leaving the source iterable
     * untouched. Collections.sort is stable, so equal elements keep their input order.
     */
    public static <T extends Identity> Iterable<T> sortIdentities(Iterable<T> identities, final Comparator<Identity> comparator) {
        ArrayList<T> identityList = Lists.newArrayList(identities);
        Collections.sort(identityList, comparator);
        return identityList;
    }

    public static Comparator<Identity> byName() {
        return new Comparator<Identity>() {
            public int compare(final Identity first, final Identity second) {
                return Comparators.stringCompareTo(first.getName(), second.getName());
            }
        };
    }

    public static Comparator<Identity> byIdentifier() {
        return new Comparator<Identity>() {
            public int compare(final Identity first, final Identity second) {
                return Comparators.stringCompareTo(first.getIdentifier().asString(), second.getIdentifier().asString());
            }
        };
    }

    /**
     * Returns a lazy view: names are read from the identities each time the result is iterated,
     * not captured once.
     */
    public static Iterable<String> namesOf(Iterable<? extends Identity> origins) {
        return Iterables.transform(origins, new Function<Identity, String>() {
            public String apply(final Identity input) {
                return input.getName();
            }
        });
    }

    public static Iterable<String> identifiersOf(Iterable<? extends Identity> origins) {
        return Iterables.transform(origins, new Function<Identity, String>() {
            public String apply(final Identity input) {
                return input.getIdentifier().asString();
            }
        });
    }
}
