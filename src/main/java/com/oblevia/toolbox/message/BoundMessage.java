/*
 * Holds a resource bundle, a message key and arguments together so that MessageSupport.format can
 * turn them into text later.
 */
package com.oblevia.toolbox.message;

import com.google.common.base.Joiner;
import com.oblevia.toolbox.message.MessageSupport.MessageKey;

import java.util.ResourceBundle;

public final class BoundMessage {

	public final ResourceBundle getBundle() {
		return bundle;
	}

	public final MessageKey getKey() {
		return key;
	}

	public final Object[] getArgs() {
		// Returns a copy, so callers cannot change the stored arguments through it.
		Object[] result = new Object[args.length];
		System.arraycopy(args, 0, result, 0, args.length);
		return result;
	}

	private final ResourceBundle bundle;
	private final MessageKey key;
	private final Object[] args;

	public BoundMessage(ResourceBundle bundle, MessageKey key, Object... args) {
		super();
		this.bundle = bundle;
		this.key = key;
		this.args = args;
	}

	@Override
	public final String toString() {
		// Renders as key(arg1,arg2) from the key text and the args, without reading the bundle.
		StringBuilder result = new StringBuilder();

		result.append(key.getKey());
		result.append('(');
		Joiner.on(",").appendTo(result, args);
		result.append(')');

		return result.toString();
	}

}
