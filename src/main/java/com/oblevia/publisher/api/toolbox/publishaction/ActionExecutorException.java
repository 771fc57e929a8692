/*
 * Unchecked exception the executor throws when reconnect or postpone retries run out, with a
 * message and optionally the cause.
 */
package com.oblevia.publisher.api.toolbox.publishaction;

public class ActionExecutorException extends RuntimeException {
    public ActionExecutorException() {
    }

    public ActionExecutorException(String message) {
        super(message);
    }

    public ActionExecutorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ActionExecutorException(Throwable cause) {
        super(cause);
    }
}
