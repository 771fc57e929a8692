/*
 * Checks that a TestProjection turns each step of a test into the steps its predicates select: one
 * predicate picks the calls that become steps and one picks which observations they keep.
 * Projections come either from TestProjections.stereotypedProjection or from a text definition
 * read by TestProjections.interpret, which accepts positional or keyword predicates. Most cases
 * run on the shared TEST, a nested step of four stereotyped operations; another checks that
 * projected steps are numbered in sequence, and the last checks that bad definitions raise a
 * TestProjectionInterpretationException whose bundle message quotes the definition.
 */
package com.oblevia.publisher.api.entities;

import static com.oblevia.publisher.api.entities.Identifier.id;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.call;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.observation;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.onOperation;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.operation;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.project;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.self;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.step;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.stereotypes;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.subcall;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.suite;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.test;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.type;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.Iterables;
import com.oblevia.toolbox.message.MessageSupport;

import java.util.List;

import org.junit.Test;

public class TestProjectionsTest {

	/**
	 * One step: top() calling doB() [BA], observed by check() [TA], then doA() [TA].
	 */
	@SuppressWarnings("unchecked")
	private static final com.oblevia.publisher.api.entities.Test TEST = Iterables.getOnlyElement(project(
			type("T"), value("obj", id("T")),
			operation("top", id("T")),
			operation("doA", id("T"), stereotypes("TA")),
			operation("doB", id("T"), stereotypes("BA")),
			operation("check", id("T"), stereotypes("TA")),
			suite(id("s"), test(id("t"), step(call(self(id("obj")), onOperation(id("top")),
					subcall(self(id("obj")), onOperation(id("doB")), observation(self(id("obj")), onOperation(id("check")))),
					subcall(self(id("obj")), onOperation(id("doA")))))))).getTests());

	/**
	 * Returns the identifier of the call's operation, which is what the tests compare.
	 */
	private static String operationOf(final Call call) {
		return call.getOperation().getIdentifier().asString();
	}

	@Test
	public void stereotypedProjectionSelectsTheStereotypedCalls() {
		// check is stereotyped TA too, but it is only an observation of doB, so doA is the sole
		// step.
		final Step step = Iterables.getOnlyElement(TestProjections.interpret("stereotypedProjection('TA')").applyOn(TEST).getSteps());
		assertEquals("doA", operationOf(step.getAction()));
	}

	@Test
	public void projectionTakesItsPredicatesInOrder() {
		// The first predicate chooses the call that becomes a step (BA gives doB) and the second
		// chooses observations to keep (TA keeps check).
		final Step step = Iterables.getOnlyElement(TestProjections.interpret("projection(withStereotype('BA'), withStereotype('TA'))").applyOn(TEST).getSteps());
		assertEquals("doB", operationOf(step.getAction()));
		final List<Call> observations = step.getAction().getObservations();
		assertEquals("check", operationOf(Iterables.getOnlyElement(observations)));
	}

	@Test
	public void projectionTakesKeywordsAndDefaults() {
		// Keywords name the predicates, so their order does not matter; any predicate left out
		// takes its default.
		final TestProjection projection = TestProjections.interpret("projection(selectObservation=never(), selectCall=withStereotype('BA'))");
		final Step step = Iterables.getOnlyElement(projection.applyOn(TEST).getSteps());
		assertEquals("doB", operationOf(step.getAction()));
		// never() as the observation selector removes check from doB.
		assertTrue(step.getAction().getObservations().isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void stepsAreNumberedByTheStepsBuiltFromNestedCalls() {
		// The first step nests top > group > (doA, doA) and then another doA; the second step is a
		// single doA, so four TA calls exist in all.
		final com.oblevia.publisher.api.entities.Test test = Iterables.getOnlyElement(project(
				type("T"), value("obj", id("T")), operation("top", id("T")), operation("group", id("T")),
				operation("doA", id("T"), stereotypes("TA")),
				suite(id("s"), test(id("t"),
						step(call(self(id("obj")), onOperation(id("top")),
								subcall(self(id("obj")), onOperation(id("group")),
										subcall(self(id("obj")), onOperation(id("doA"))), subcall(self(id("obj")), onOperation(id("doA")))),
								subcall(self(id("obj")), onOperation(id("doA"))))),
						step(call(self(id("obj")), onOperation(id("doA"))))))).getTests());

		final List<Integer> indices = new java.util.ArrayList<Integer>();
		for (final Step step : TestProjections.stereotypedProjection("TA").applyOn(test).getSteps()) {
			indices.add(step.getStepIndex());
		}
		// The four projected steps are numbered 1 to 4 in order, across nested calls and across
		// the test's original steps, instead of taking the indices of the steps they came from.
		assertEquals(java.util.Arrays.asList(1, 2, 3, 4), indices);
	}

	@Test
	public void rejectedObservationsAreDroppedFromSubCallsToo() {
		// always() keeps top whole, while never() as observation selector drops every observation.
		final Call top = Iterables.getOnlyElement(TestProjections.interpret("projection(always(), never())").applyOn(TEST).getSteps()).getAction();
		assertEquals("top", operationOf(top));
		assertTrue(top.getObservations().isEmpty());
		// Sub-call 0 is doB, whose check observation must be dropped as well, so the filter also
		// applies below the top call.
		assertTrue(top.getSubCalls().get(0).getObservations().isEmpty());
	}

	@Test
	public void aBadDefinitionGivesItsBundleMessage() {
		// The cases are an unclosed parenthesis, a lone predicate where a projection is expected,
		// and a positional argument followed by keyword arguments.
		for (final String definition : new String[] {"stereotypedProjection('TA'", "withStereotype('TA')",
				"projection(always(), prune=never(), selectCall=never())"}) {
			try {
				TestProjections.interpret(definition);
				fail(definition);
			} catch (final TestProjectionInterpretationException e) {
				// The message is built from the exception's bundle and must quote the definition
				// text verbatim.
				assertEquals(definition + " is not a valid projection definition", MessageSupport.format(e::getMessageBundle));
			}
		}
	}
}
