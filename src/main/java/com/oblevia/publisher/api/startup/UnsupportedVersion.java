/*
 * Checked error whose message is the rejected version text, which run prints in quotes.
 */
package com.oblevia.publisher.api.startup;

public class UnsupportedVersion extends Exception {

    public UnsupportedVersion(String message) {
        super(message);
    }
}
