/*
 * Static helpers over tests: a dotted full identifier, the operations of a test's BODY steps, and
 * sorting and grouping of tests. byOperation and byRequirement map a test to the keys it belongs
 * under. groupTests hands such a function to CollectionAlgorithm.groupBy, with a hash-based
 * multimap unless the caller gives a destination.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Function;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.oblevia.publisher.api.toolbox.collection.CollectionAlgorithm;
import com.oblevia.publisher.api.toolbox.collection.Comparators;

import java.util.Comparator;

public final class TestUtils {

	private TestUtils() {
		super();
	}

	public static String getTestFullIdentifier(final Identity container, final Test test) {
		// Joins the suite, targets and discriminant identifiers with dots, so identifiers S, T and
		// D give "S.T.D".
		return container.getIdentifier().asString() + '.' + test.getTargetsIdentifier().asString() + '.'
				+ test.getDiscriminantIdentifier().asString();
	}

	public static String getTestFullIdentifier(final TestContext context) {
		return getTestFullIdentifier(context.getSuite(), context.getTest());
	}

	public static String getSequenceIdentifier(final Test test) {
		return StepUtils.getSequenceIdentifier(test.getSteps());
	}

	public static Iterable<Operation> getTargetedOperations(final Test test) {
		// Only steps of kind BODY count. The result is a lazy Guava view, so the filter and the
		// mapping to each action's operation run again on every iteration.
		return Iterables.transform(Iterables.filter(test.getSteps(), CommonPredicate.<Step> ofKind(Step.Kind.BODY)),
				intoOperations());
	}

	/*
	 * 
	 * Functions.
	 * 
	 */

	private static Function<Step, Operation> intoOperations() {
		return new Function<Step, Operation>() {

			@Override
			public final Operation apply(final Step from) {
				return from.getAction().getOperation();
			}
		};
	}

	/*
	 * 
	 * Comparators.
	 * 
	 */

	public static Comparator<Test> byName() {
		return new Comparator<Test>() {

			@Override
			public final int compare(final Test left, final Test right) {
				return Comparators.stringCompareTo(left.getName(), right.getName());
			}
		};
	}

	public static Function<Test, Iterable<Operation>> byOperation() {
		return new Function<Test, Iterable<Operation>>() {

			@Override
			public final Iterable<Operation> apply(final Test test) {
				return getTargetedOperations(test);
			}
		};
	}

	public static Function<Test, Iterable<String>> byRequirement() {
		return new Function<Test, Iterable<String>>() {

			@Override
			public final Iterable<String> apply(final Test test) {
				return TagUtils.getRequirements(test.getAllActivatedTags());
			}
		};
	}

	public static <T> Multimap<T, Test> groupTests(final Iterable<Test> tests, final Function<Test, Iterable<T>> groups) {
		// HashMultimap keeps no order and stores an equal key and test pair only once.
		return CollectionAlgorithm.groupBy(tests, groups, HashMultimap.<T, Test> create());
	}

	public static <T> Multimap<T, Test> groupTests(final Iterable<Test> tests, final Function<Test, Iterable<T>> groups,
			final Multimap<T, Test> destination) {
		// Lets the caller choose ordering or duplicate handling through the destination multimap,
		// which is returned.
		return CollectionAlgorithm.groupBy(tests, groups, destination);
	}
}
