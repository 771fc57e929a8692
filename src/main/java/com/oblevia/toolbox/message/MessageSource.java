/*
 * Implemented by objects that expose a BoundMessage for MessageSupport.format.
 */
package com.oblevia.toolbox.message;

public interface MessageSource {

	public BoundMessage getMessageBundle();

}
