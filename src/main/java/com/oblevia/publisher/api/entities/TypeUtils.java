/*
 * Classifies types by comparing identifier strings with the built-in integer and boolean types
 * from EntitiesBuilders; any other type counts as user-defined.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders;

public final class TypeUtils {

	private TypeUtils() {
		super();
	}

	public static boolean isIntegerType(final Type type) {
		return EntitiesBuilders.integerType().getIdentifier().asString().equals(type.getIdentifier().asString());
	}

	public static boolean isBooleanType(final Type type) {
		return EntitiesBuilders.booleanType().getIdentifier().asString().equals(type.getIdentifier().asString());
	}

	public static boolean isUserType(final Type type) {
		return !(isIntegerType(type) || isBooleanType(type));
	}

	public static Iterable<Type> filterUserDefinedTypes(final Iterable<Type> types) {
		// This is a lazy Guava view: the checks run while iterating, and the built-in types are
		// fetched again for each element.
		return Iterables.filter(types, new Predicate<Type>() {

			@Override
			public boolean apply(final Type input) {
				return isUserType(input);
			}
		});
	}
}
