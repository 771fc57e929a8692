/*
 * Walks tests to collect what they use: the operations invoked by each step's action and its
 * observations, the user types those operations touch, and the values passed for user types. The
 * public gatherers build on two private helpers, one collecting types per operation and one
 * flattening calls through StepUtils. Results are sets or a linked multimap, so repeats collapse.
 */
package com.oblevia.publisher.api.toolbox;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.StepUtils;
import com.oblevia.publisher.api.entities.Test;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.TypeUtils;
import com.oblevia.publisher.api.entities.Value;

import java.util.Collection;
import java.util.HashSet;

public final class TestPublishingUtils {

	private TestPublishingUtils() {
	}

	/**
	 * Adds the operation of each step's action and of every observation call; the hash set drops
	 * repeats, and its iteration order does not follow the order of tests or steps.
	 */
	public static Iterable<Operation> gatherHighLevelOperations(Iterable<Test> tests) {
		Collection<Operation> operations = Sets.newHashSet();
		for (Test test : tests) {
			for (Step step : test.getSteps()) {
				operations.add(step.getAction().getOperation());
				for (Call call : step.getAction().getObservations()) {
					operations.add(call.getOperation());
				}
			}
		}
		return operations;
	}

	/**
	 * Merges the user-defined parameter types and owner of every gathered operation into a linked
	 * set, so each type appears once, in the order first met while iterating the unordered
	 * operation set.
	 */
	public static Iterable<Type> gatherUserTypes(Iterable<Test> tests) {
		Collection<Type> userTypes = Sets.newLinkedHashSet();
		Iterable<Operation> operations = gatherHighLevelOperations(tests);
		for (Operation operation : operations) {
			Iterable<Type> userTypesForOperation = gatherUserTypes(operation);
			Iterables.addAll(userTypes, userTypesForOperation);
		}
		return userTypes;

	}

	/**
	 * For every flattened call, records the call's self value under its type, plus each argument
	 * whose parameter type is a user type, keyed by the parameter's declared type;
	 * LinkedHashMultimap keeps a single copy of an identical type and value pair.
	 */
	public static Multimap<Type, Value> gatherUserValues(Iterable<Test> tests) {
		Multimap<Type, Value> userValues = LinkedHashMultimap.create();
		Iterable<Call> calls = gatherHighLevelCalls(tests);
		for (Call call : calls) {
			// The self value goes in without the user-type filter that arguments must pass.
			userValues.put(call.getSelf().getType(), call.getSelf());
			Iterable<Argument> arguments = Iterables.filter(call.getArguments(), isUserType());
			for (Argument argument : arguments) {
				userValues.put(argument.getParameter().getType(), argument.getValue());
			}
		}
		return userValues;
	}

	private static Predicate<Argument> isUserType() {
		return new Predicate<Argument>() {
			@Override
			public boolean apply(Argument argument) {
				return TypeUtils.isUserType(argument.getParameter().getType());
			}
		};
	}

	private static Iterable<Type> gatherUserTypes(Operation operation) {
		Collection<Type> userTypes = Sets.newLinkedHashSet();

		Iterable<Parameter> parameters = operation.getParameters();
		Iterable<Type> types = Iterables.transform(parameters, new Function<Parameter, Type>() {
			@Override
			public Type apply(Parameter parameter) {
				return parameter.getType();
			}
		});
		Iterables.addAll(userTypes, TypeUtils.filterUserDefinedTypes(types));

		// The owner is added after the parameter types; if it is already among them, the set keeps
		// it at its earlier position.
		userTypes.add(operation.getOwner());

		return userTypes;
	}

	/**
	 * Unions the calls flattened from each test's steps, so calls that are equal across tests are
	 * kept once.
	 */
	private static Iterable<Call> gatherHighLevelCalls(Iterable<Test> tests) {
		HashSet<Call> calls = Sets.newHashSet();
		for (Test test : tests) {
			Iterable<Call> highLevelCallsForTest = StepUtils.flattenCalls(test.getSteps());
			Iterables.addAll(calls, highLevelCallsForTest);
		}
		return calls;
	}
}
