/*
 * Unchecked exception with no message or cause of its own, signalling cancellation by its type
 * alone.
 */
package com.oblevia.publisher.api.toolbox.cancel;

public class PublisherCanceledException extends RuntimeException {

}
