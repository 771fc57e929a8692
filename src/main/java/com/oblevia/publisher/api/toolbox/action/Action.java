/*
 * Callback that applies an effect to one object of type T, the unit that ActionUtils runs in
 * order.
 */
package com.oblevia.publisher.api.toolbox.action;

public interface Action<T> {
	void perform(T t);
}
