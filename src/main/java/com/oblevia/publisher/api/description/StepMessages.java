/*
 * Formats step messages by looking up a key in a resource bundle, loaded once when the class
 * initialises, and passing the given arguments to the formatter.
 */
package com.oblevia.publisher.api.description;

import com.oblevia.publisher.api.toolbox.TranslatorUtils;

import java.util.ResourceBundle;

public final class StepMessages {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.oblevia.publisher.api.description.StepMessages");

    private StepMessages() {
    }

    public static String formatMessage(final String key, final Object... arguments) {
        return TranslatorUtils.formatMessage(BUNDLE, key, arguments);
    }

}
