/*
 * Factory methods for Guava predicates used to filter model entities by identifier or name,
 * parameters by direction, arguments by parameter, tests by a postamble property and steps by
 * kind. Each call returns a new stateless predicate.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Predicate;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

public final class CommonPredicate {

    private CommonPredicate() {
    }

    /**
     * StringUtils.equals is null-safe, so a null id matches no entity whose identifier string is
     * non-null.
     */
    public static <T extends Identity> Predicate<T> identified(final String id) {
        return new Predicate<T>() {
            public boolean apply(final T input) {
                return StringUtils.equals(id, input.getIdentifier().asString());
            }
        };
    }

    public static <T extends Identity> Predicate<T> named(final String name) {
        return new Predicate<T>() {
            public boolean apply(final T input) {
                return StringUtils.equals(name, input.getName());
            }
        };
    }

    /**
     * The name passed to the constraint may be null, and the constraint must handle that itself.
     */
    public static <T extends Identity> Predicate<T> named(final Predicate<String> nameConstraint) {
        return new Predicate<T>() {
            public boolean apply(final T input) {
                return nameConstraint.apply(input.getName());
            }
        };
    }

    /**
     * Enum constants are singletons, so reference comparison is exact; a null direction matches
     * only parameters whose direction is null.
     */
    public static Predicate<Parameter> isDirection(final Parameter.Direction direction) {
        return new Predicate<Parameter>() {
            public boolean apply(final Parameter input) {
                return input.getDirection() == direction;
            }
        };
    }

    public static Predicate<Parameter> isInputParameter() {
        return isDirection(Parameter.Direction.IN);
    }

    public static Predicate<Parameter> isReturnParameter() {
        return isDirection(Parameter.Direction.RETURN);
    }

    /**
     * Delegates to the parameter predicate, so INOUT arguments do not count as input; only IN
     * does.
     */
    public static Predicate<Argument> isInput() {
        return new Predicate<Argument>() {
            public boolean apply(final Argument input) {
                return CommonPredicate.isInputParameter().apply(input.getParameter());
            }
        };
    }

    public static Predicate<Argument> isReturn() {
        return new Predicate<Argument>() {
            public boolean apply(final Argument input) {
                return CommonPredicate.isReturnParameter().apply(input.getParameter());
            }
        };
    }

    /**
     * Unlike named, this calls equals on the parameter's name, so a parameter with a null name
     * throws NullPointerException.
     */
    public static Predicate<Argument> onParameter(final String parameterName) {
        return new Predicate<Argument>() {
            public boolean apply(final Argument input) {
                return input.getParameter().getName().equals(parameterName);
            }
        };
    }

    /**
     * Matches only when the property "postamble.status" is exactly "reached". A missing key yields
     * null from the map and so no match.
     */
    public static Predicate<Test> hasPostamble() {
        return new Predicate<Test>() {
            public boolean apply(final Test input) {
                return StringUtils.equals(input.getProperties().get("postamble.status"), "reached");
            }
        };
    }

    /**
     * Called with no kinds, the predicate never matches; the varargs array is wrapped on every
     * apply.
     */
    public static Predicate<Step> ofKind(final Step.Kind... kinds) {
        return new Predicate<Step>() {
            public boolean apply(final Step input) {
                return Arrays.asList(kinds).contains(input.getStepKind());
            }
        };
    }
}
