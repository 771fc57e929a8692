package com.oblevia.publisher.api.toolbox;

import com.oblevia.toolbox.dispatch.Dispatcher;
import com.oblevia.toolbox.dispatch.ValueCommand;
import com.oblevia.toolbox.expression.ExpressionEvaluator;

/**
 * Evaluates calls written as text against the public methods of a target object.
 */
public final class Interpreter {

	private final ExpressionEvaluator evaluator;

	public Interpreter(Object target) {
		// The target is held for the life of this interpreter, so state it keeps carries over from
		// one evaluate call to the next.
		this.evaluator = new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObject(target)));
	}

	/**
	 * Evaluates the calls in order and returns the value of the last one.
	 */
	public Object evaluate(String text) {
		return evaluator.evaluate(text);
	}
}
