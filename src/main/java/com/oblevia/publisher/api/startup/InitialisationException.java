/*
 * Checked start-up error that carries a BoundMessage instead of a plain message. The BoundMessage
 * binds a key to parameters, using the bundle MessageSupport finds for the exception's runtime
 * class. Two constructors build that message from a key and string parameters, with or without a
 * cause, and the third takes a ready BoundMessage. No message text is passed to Exception, and
 * toString delegates to the bound message.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.toolbox.message.BoundMessage;
import com.oblevia.toolbox.message.MessageSource;
import com.oblevia.toolbox.message.MessageSupport;

public class InitialisationException extends Exception implements MessageSource {

    private final BoundMessage messageBundle;

    public InitialisationException(String message, String... params) {
        // The parameters are cast to Object[] so that they are spread as the varargs array, not
        // wrapped as a single element; because getClass() is used, a subclass looks up its own
        // bundle.
        this.messageBundle = new BoundMessage(MessageSupport.getBundle(getClass()), MessageSupport.key(message), (Object[]) params);
    }

    public InitialisationException(Throwable cause, BoundMessage messageBundle) {
        super(cause);
        this.messageBundle = messageBundle;
    }

    public InitialisationException(Throwable cause, String message, String... params) {
        super(cause);
        this.messageBundle = new BoundMessage(MessageSupport.getBundle(getClass()), MessageSupport.key(message), (Object[]) params);
    }

    @Override
    public BoundMessage getMessageBundle() {
        return messageBundle;
    }

    @Override
    public String toString() {
        return messageBundle.toString();
    }
}
