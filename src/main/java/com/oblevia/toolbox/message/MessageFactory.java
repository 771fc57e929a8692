/*
 * Loads the bundle named after a class plus Messages once, then binds it with a key and arguments
 * into each BoundMessage it creates.
 */
package com.oblevia.toolbox.message;

import com.oblevia.toolbox.message.MessageSupport.MessageKey;

import java.util.ResourceBundle;

public final class MessageFactory {

	public static MessageFactory forClass(Class<?> type) {
		ResourceBundle bundle = MessageSupport.getBundle(type);
		return new MessageFactory(bundle);
	}

	private final ResourceBundle bundle;

	private MessageFactory(ResourceBundle bundle) {
		super();
		this.bundle = bundle;
	}

	public final BoundMessage create(MessageKey key, Object... args) {
		return new BoundMessage(bundle, key, args);
	}

}
