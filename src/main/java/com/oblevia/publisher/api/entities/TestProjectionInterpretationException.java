/*
 * Unchecked exception for a projection definition that cannot be turned into a TestProjection; it
 * carries a plain message and a localizable bound message.
 */
package com.oblevia.publisher.api.entities;

import com.oblevia.toolbox.message.BoundMessage;
import com.oblevia.toolbox.message.MessageSupport;

public final class TestProjectionInterpretationException extends RuntimeException {
	
	private final BoundMessage messageBundle;
	
	TestProjectionInterpretationException(final String definition, final Throwable cause) {
		super(definition + " is not a valid projection definition", cause);
		this.messageBundle = new BoundMessage(MessageSupport.getBundle(getClass()), MessageSupport.key("InvalidDefinition"), definition);
	}
	
	public final BoundMessage getMessageBundle() {
		return messageBundle;
	}
	
	@Override
	public final String toString() {
		// Yields the bound message rather than the getMessage text built in the constructor.
		return this.messageBundle.toString();
	}

}
