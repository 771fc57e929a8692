/*
 * Immutable string-valued identifier with value-based equality, hashing and natural ordering.
 * Instances come only from the id factory, which maps null or blank input to the shared
 * NULL_IDENTIFIER. The stored value therefore never becomes null.
 */
package com.oblevia.publisher.api.entities;

import org.apache.commons.lang.StringUtils;

/**
 * A unique identifier for an object.
 *
 */
public final class Identifier implements Comparable<Identifier> {

    public static final Identifier NULL_IDENTIFIER = new Identifier("");

    private final String value;

    /**
     * For example, id(null) and id("  ") both return NULL_IDENTIFIER, so callers can compare
     * against that constant with ==.
     */
    public static Identifier id(String value) {
        if (value == null || StringUtils.isBlank(value))
            return NULL_IDENTIFIER;
        return new Identifier(value);
    }

    private Identifier(final String value) {
        this.value = value;
    }

    /**
     * @return The identifier as a String.
     */
    public String asString() {
        return this.value;
    }

    /**
     * A null argument sorts before this identifier; otherwise the order is the plain lexicographic
     * order of String.compareTo.
     */
    public int compareTo(final Identifier input) {
        if (input == null) {
            return 1;
        }
        return value.compareTo(input.value);
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id(").append(this.value).append(')');
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The exact class check keeps equals symmetric; hashCode uses the same value, so the two
        // stay consistent.
        if (o == null || getClass() != o.getClass()) return false;

        final Identifier that = (Identifier) o;

        return StringUtils.equals(this.value, that.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
