/*
 * Looks a message key up in a resource bundle and formats it with arguments, using the key itself
 * as the pattern when the bundle has no entry.
 */
package com.oblevia.publisher.api.toolbox;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class TranslatorUtils {

	private TranslatorUtils() {
	}

	public static String formatMessage(ResourceBundle bundle, String message, Object... arguments) {
		String translation;
		try {
			translation = bundle.getString(message);
		} catch (MissingResourceException e) {
			// Falling back to the key still lets its placeholders such as {0} be filled.
			translation = message;
		}
		return MessageFormat.format(translation, arguments);
	}
}
