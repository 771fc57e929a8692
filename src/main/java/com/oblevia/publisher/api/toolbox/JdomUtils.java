/*
 * Builds a JDOM document from XML held in a string.
 */
package com.oblevia.publisher.api.toolbox;

import com.google.common.base.Throwables;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class JdomUtils {

	private JdomUtils() {
	}

	/**
	 * Parses well-formed XML text; malformed text raises an unchecked exception.
	 */
	public static Document createFromString(String xml) {
		try {
			return new SAXBuilder().build(new StringReader(xml));
		} catch (JDOMException e) {
			// Throwables.propagate wraps the checked exception in a RuntimeException; the throw
			// only satisfies the compiler, since propagate never returns normally.
			throw Throwables.propagate(e);
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}
	}
}
