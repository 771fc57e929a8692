/*
 * Unchecked name-clash error holding two messages: a plain one prefixed with "Naming Collision: ",
 * and a BoundMessage that uses the same message text as its key with the given parameters.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.toolbox.message.BoundMessage;
import com.oblevia.toolbox.message.MessageSource;
import com.oblevia.toolbox.message.MessageSupport;

public class NamingCollisionException extends RuntimeException implements MessageSource {

    private final BoundMessage messageBundle;

    public NamingCollisionException(String message, Object ... params) {
        super("Naming Collision: " + message);
        this.messageBundle = new BoundMessage(MessageSupport.getBundle(getClass()), MessageSupport.key(message), params);
    }

    @Override
    public BoundMessage getMessageBundle() {
        return messageBundle;
    }
}
