/*
 * Runs actions in order against one target and returns that same target, taking them as varargs or
 * any iterable, and wraps varargs actions into one Action that does the same.
 */
package com.oblevia.publisher.api.toolbox.action;

import java.util.Arrays;

public final class ActionUtils {
	private ActionUtils() {
	}

	public static <T> T process(T target, Action<T>... actions) {
		return process(target, Arrays.asList(actions));
	}

	public static <T> T process(T target, Iterable<Action<T>> actions) {
		for (Action<T> action : actions) {
			action.perform(target);
		}
		return target;
	}

	/**
	 * The varargs array is captured by reference, so changes to it after this call show up in
	 * later perform calls.
	 */
	public static <T> Action<T> composite(final Action<T>... actions) {
		return new Action<T>() {
			@Override
			public void perform(T t) {
				process(t, actions);
			}
		};
	}
}
