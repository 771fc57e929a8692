/*
 * Builds TestProjection instances from three call predicates, either through the static factories
 * or by evaluating a text definition. The nested Driver mirrors each factory and predicate as an
 * exposed operation. interpret wraps a Driver in a Dispatcher, lets an ExpressionEvaluator run the
 * definition against it, and accepts the result only if it is a TestProjection. The predicates are
 * Guava predicates over Call, so they compose with and, or and not.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.oblevia.toolbox.expression.ExpressionEvaluator;
import com.oblevia.toolbox.expression.ExpressionException;
import com.oblevia.toolbox.dispatch.ArgumentBinder;
import com.oblevia.toolbox.dispatch.Dispatcher;
import com.oblevia.toolbox.dispatch.Exposed;
import com.oblevia.toolbox.dispatch.ValueCommand;

public final class TestProjections {

	private TestProjections() {
		super();
	}

	/**
	 * The projector driver.
	 * 
	 */
	public static class Driver {

		@Exposed(convention = Exposed.Convention.KWARGS)
		public Object[] projection(final ArgumentBinder binder) {
			// A named argument that is left out defaults to selecting every call and every
			// observation and pruning nothing.
			return binder.bind(ArgumentBinder.named("selectCall", always()),
					ArgumentBinder.named("selectObservation", always()), ArgumentBinder.named("prune", never()));
		}

		@Exposed
		public TestProjection projection(final Predicate<Call> selectCall, final Predicate<Call> selectObservation,
				final Predicate<Call> prune) {
			return TestProjections.projection(selectCall, selectObservation, prune);
		}

		@Exposed
		public TestProjection defaultProjection() {
			return TestProjections.defaultProjection();
		}

		@Exposed
		public TestProjection stereotypedProjection(final String stereotype) {
			return TestProjections.stereotypedProjection(stereotype);
		}

		@Exposed
		public Predicate<Call> withStereotype(final String stereotype) {
			return TestProjections.withStereotype(stereotype);
		}

		@Exposed
		public Predicate<Call> always() {
			return TestProjections.always();
		}

		@Exposed
		public Predicate<Call> never() {
			return TestProjections.never();
		}

		@Exposed
		public Predicate<Call> or(final Predicate<Call>... predicates) {
			return TestProjections.or(predicates);
		}

		@Exposed
		public Predicate<Call> and(final Predicate<Call>... predicates) {
			return TestProjections.and(predicates);
		}

		@Exposed
		public Predicate<Call> not(final Predicate<Call> predicate) {
			return TestProjections.not(predicate);
		}
	}

	/*
	 * Factory methods.
	 */
	public static TestProjection projection(final Predicate<Call> selectCall, final Predicate<Call> selectObservation,
			final Predicate<Call> prune) {
		return new TestProjection(selectCall, selectObservation, prune);
	}

	public static TestProjection defaultProjection() {
		// Prune is always true here, but TestProjection consults it only for calls that selectCall
		// rejects. selectCall accepts everything, so each source step's action becomes exactly one
		// step, numbered 1, 2, 3 in order.
		return new TestProjection(always(), always(), always());
	}

	/**
	 * A projection that extracts given stereotyped call as actions from a call graph.
	 * 
	 * @param stereotype
	 *            the stereotype we want to select as actions.
	 * @return a test projection.
	 */
	public static TestProjection stereotypedProjection(final String stereotype) {
		// Because nothing is pruned, a call lacking the stereotype is searched through its
		// sub-calls, so stereotyped calls at any depth become steps; observations are kept only
		// when they carry the same stereotype.
		return projection(withStereotype(stereotype), withStereotype(stereotype), never());
	}

	/*
	 * Predicates.
	 */

	public static Predicate<Call> withStereotype(final String stereotype) {
		return new Predicate<Call>() {

			@Override
			public final boolean apply(final Call call) {
				return CallUtils.hasStereotype(call, stereotype);
			}
		};
	}

	public static Predicate<Call> always() {
		return Predicates.alwaysTrue();
	}

	public static Predicate<Call> never() {
		return Predicates.alwaysFalse();
	}

	/**
	 * With no predicates, Guava's or yields a predicate that is always false, and and yields one
	 * that is always true.
	 */
	public static Predicate<Call> or(final Predicate<Call>... predicates) {
		return Predicates.<Call> or(predicates);
	}

	public static Predicate<Call> and(final Predicate<Call>... predicates) {
		return Predicates.<Call> and(predicates);
	}

	public static Predicate<Call> not(final Predicate<Call> predicate) {
		return Predicates.not(predicate);
	}

	/*
	 * Factory of test projection based on few predefined predicates.
	 */

	public static TestProjection interpret(final String definition) {
		// A new Driver and evaluator are built on each call, so nothing from this evaluator is
		// reused between definitions.
		final ExpressionEvaluator expressionInterpreter = new ExpressionEvaluator(new Dispatcher(
				ValueCommand.fromObject(new Driver())));
		try {
			final Object interpreted = expressionInterpreter.evaluate(definition);
			if (interpreted instanceof TestProjection) {
				return (TestProjection) interpreted;

			} else {
				// A result of any other kind, null or a bare predicate such as always(), is
				// rejected with an IllegalArgumentException as the cause.
				throw new TestProjectionInterpretationException(definition, new IllegalArgumentException());
			}
		} catch (final ExpressionException e) {
			throw new TestProjectionInterpretationException(definition, e);
		}
	}
}
