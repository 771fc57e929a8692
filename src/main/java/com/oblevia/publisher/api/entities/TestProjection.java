package com.oblevia.publisher.api.entities;

import com.google.common.base.Predicate;
import com.oblevia.publisher.api.entitiesimpl.CallBuilder;
import com.oblevia.publisher.api.entitiesimpl.StepBuilder;
import com.oblevia.publisher.api.entitiesimpl.TestBuilder;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Object dedicated to (sub-)projection of test steps.
 * 
 */
public final class TestProjection {

	/**
	 * A selector of elements to be extracted as steps:
	 * <ul>
	 * <ul>call becomes a step's action</ul>
	 * <ul>call traverses the hierarchy of call until the predicate is answered.</ul>
	 * </ul>
	 */
	private final Predicate<Call> selectCall;

	/**
	 * A selector for observations:
	 * <ul>
	 * <ul>observation goes as (sub)-call for current action step</ul>
	 * <ul>observation does not go alone: if the observation is needed, the parent call is automatically kept.</ul>
	 * </ul>
	 */
	private final Predicate<Call> selectObservation;

	/**
	 * Tells if a call has to be pruned: pruned call are veto to selectCall, that will not be considered.
	 */
	private final Predicate<Call> prune;

	TestProjection(final Predicate<Call> selectCall, final Predicate<Call> selectObservation,
			final Predicate<Call> prune) {
		super();
		this.selectCall = selectCall;
		this.selectObservation = selectObservation;
		this.prune = prune;
	}

	/**
	 * Copies one call into the builder: self, operation, arguments in order, tags, then every
	 * sub-call recursively with the same keepObservations; observations keep their own.
	 */
	private static void copyCall(final Call call, final CallBuilder callBuilder, final boolean keepObservations) {
		callBuilder.setSelf(call.getSelf());
		callBuilder.setOperation(call.getOperation());
		for (final Argument argument : call.getArguments()) {
			callBuilder.addArgument(argument.getParameter(), argument.getValue());
		}
		callBuilder.addTags(call.getTags());

		for (final Call subCall : call.getSubCalls()) {
			copyCall(subCall, callBuilder.subCall(), keepObservations);
		}
		if (keepObservations) {
			for (final Call observation : call.getObservations()) {
				copyCall(observation, callBuilder.observation(), true);
			}
		}
	}

	/**
	 * Returns the same instance with no projection applied.
	 */
	public static Test mirror(final Test test) {
		return test;
	}

	public final Test applyOn(final Test test) {
		final TestBuilder testBuilder = new TestBuilder();
		testBuilder.setIdentifier(test.getIdentifier());
		testBuilder.setName(test.getName());
		testBuilder.setDescription(test.getDescription());
		testBuilder.properties(test.getProperties());
		testBuilder.setTargetsIdentifier(test.getTargetsIdentifier());
		testBuilder.setDiscriminantIdentifier(test.getDiscriminantIdentifier());
		testBuilder.addTags(test.getTags());
		testBuilder.setStories(test.getStories());
		testBuilder.metrics(test.getMetrics());

		// Only the steps are rebuilt; every other test attribute is copied above before the walk.
		return this.getTestSteps(testBuilder, test.getSteps(), true).get();
	}

	public final Iterable<Step> applyOn(final Step step) {
		return this.getTestSteps(new TestBuilder(), Arrays.asList(step), true).get().getSteps();
	}

	public final Iterable<Step> gatheredObservations(final Step step) {
		final TestBuilder testBuilder = new TestBuilder();
		// Builds a single step from the step's own action without applying selectCall, keeping the
		// source step index.
		this.buildCall(step, step.getAction(), testBuilder, step.getStepIndex(), true);
		return testBuilder.get().getSteps();
	}

	public final Iterable<Step> applyOnSubSteps(final Step step) {
		final TestBuilder testBuilder = new TestBuilder();

		// Numbering restarts at 1 because the sub-calls form a fresh list of steps.
		int currentStepIndex = 1;
		for (final Call call : step.getAction().getSubCalls()) {
			currentStepIndex += this.walkCall(step, call, testBuilder, currentStepIndex, true);
		}
		return testBuilder.get().getSteps();
	}

	public final Iterable<Step> extract(final Test test) {
		// Observations are copied as they are rather than filtered by selectObservation.
		return this.getTestSteps(new TestBuilder(), test.getSteps(), false).get().getSteps();
	}

	public final Predicate<Call> getSelectCall() {
		return this.selectCall;
	}

	/*
	 * ALGORITHMS
	 */

	/**
	 * Create step(s) for the calls of the given steps that match the condition.
	 * 
	 * @param testBuilder
	 *            test-builder where we add steps.
	 * @param steps
	 *            source steps to walk on.
	 * @param withObservations
	 *            whether observations are gathered by selection instead of copied as they are.
	 * @return the given test-builder.
	 */
	private TestBuilder getTestSteps(final TestBuilder testBuilder, final Iterable<Step> steps,
			final boolean withObservations) {
		// Step indices are 1-based and renumbered across the whole result, not copied from the
		// source steps.
		int currentStepIndex = 1;
		for (final Step step : steps) {
			currentStepIndex += this.walkCall(step, step.getAction(), testBuilder, currentStepIndex, withObservations);
		}
		return testBuilder;
	}

	/**
	 * Create step(s) for the call or its sub calls that match the condition.
	 * 
	 * @param parent
	 *            source parent step which steps from.
	 * @param call
	 *            call to walk on.
	 * @param testBuilder
	 *            test-builder where we add steps.
	 * @param currentStepIndex
	 *            current index of the step, start from given parent step.
	 * @return 1 if the call was selected, else the number of steps built from its sub calls.
	 */
	private int walkCall(final Step parent, final Call call, final TestBuilder testBuilder, int currentStepIndex,
			final boolean withObservations) {
		// A selected call yields exactly one step. Otherwise the count is the sum of the steps
		// built from its sub-calls.
		int producedSteps = 0;
		if (selectCall.apply(call)) {
			producedSteps++;
			this.buildCall(parent, call, testBuilder, currentStepIndex, withObservations);
		} else if (!prune.apply(call)) {
			for (final Call subCall : call.getSubCalls()) {
				// The index is advanced by each child's count so that siblings get consecutive
				// numbers starting from the given index.
				final int built = this.walkCall(parent, subCall, testBuilder, currentStepIndex, withObservations);
				currentStepIndex += built;
				producedSteps += built;
			}
		}
		return producedSteps;
	}

	/**
	 * Create a step from a matching call.
	 * 
	 * @param parent
	 *            the parent of the step we are going to create.
	 * @param matching
	 *            the call that matched our selection.
	 * @param testBuilder
	 *            target test-builder.
	 * @param currentStepIndex
	 *            index of the step we are going to create.
	 * @param withObservations
	 *            whether observations are gathered by selection instead of copied as they are.
	 */
	private void buildCall(final Step parent, final Call matching, final TestBuilder testBuilder, int currentStepIndex,
			final boolean withObservations) {
		final StepBuilder stepBuilder = testBuilder.nextStep();
		// The new step inherits the kind of the source step it was extracted from, even when the
		// action is a nested call.
		stepBuilder.setKind(parent.getStepKind());
		stepBuilder.setIndex(currentStepIndex);

		/*
		 * matching call will become the action of the step we are creating, so copy it with its sub-calls and deeply
		 * gather the observed calls.
		 */
		final CallBuilder action = stepBuilder.getAction();
		// Observations are copied verbatim only when not gathering; when gathering, they are
		// instead filtered by selectObservation below, so copying here too would duplicate them.
		copyCall(matching, action, withObservations == false);

		if (withObservations) {
			/*
			 * gather observations as well.
			 */
			this.gatherDeeplyObservations(Arrays.asList(matching), stepBuilder);
		}
	}

	/**
	 * Walks the whole sub-call tree, adding each observation accepted by selectObservation to the
	 * step action, in depth-first order.
	 */
	private void gatherDeeplyObservations(final Iterable<Call> calls, final StepBuilder stepBuilder) {
		for (final Call call : calls) {
			/*
			 * filter observations.
			 */
			for (final Call observation : call.getObservations()) {
				if (selectObservation.apply(observation)) {
					copyCall(observation, stepBuilder.getAction().observation(), true);
				}
			}
			/*
			 * next on its sub-calls.
			 */
			this.gatherDeeplyObservations(call.getSubCalls(), stepBuilder);
		}
	}

}
