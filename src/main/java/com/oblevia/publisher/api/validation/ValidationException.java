package com.oblevia.publisher.api.validation;

/**
 * A document that could not be read or does not follow the schema of its version; the message
 * names the document, the line and column, and the parser's text.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }

    /**
     * Keeps the parser's exception as cause so its stack trace is not lost.
     */
    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
