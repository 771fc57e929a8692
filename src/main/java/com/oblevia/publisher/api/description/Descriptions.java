/*
 * Builds and inspects Description values. A string that passes the known-document check is decoded
 * into structured form; any other string, or one whose decoding throws, is wrapped as unstructured
 * text. Conversions to and from JDOM elements pass through a string form: it is wrapped in a
 * description root element, or built by serialising an element's children.
 */
package com.oblevia.publisher.api.description;

import com.oblevia.publisher.api.toolbox.JdomUtils;
import com.oblevia.toolbox.message.MessageSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Parent;
import org.jdom.output.XMLOutputter;

public final class Descriptions {

	private Descriptions() {
	}

	private static final Logger LOGGER = Logger.getLogger(Descriptions.class);

	/**
	 * Shared instance that emptyDescription returns; its data is the empty string and it is
	 * unstructured, so isEmpty reports true for it.
	 */
	private static final Description EMPTY_DESCRIPTION = new Description() {

		public String getData() {
			return "";
		}

		public boolean isStructured() {
			return false;
		}

	};

	public static Description fromString(final String definition) {
		if (MessageSupport.isKnownDocument(definition)) {
			try {
				return DescriptionCodec.decode(definition);
			} catch (Exception e) {
				// A decoding failure is only logged, and control falls through, so the raw
				// definition is still returned as plain text.
				LOGGER.error("STRUCTURED EXCEPTION: " + e.getMessage());
			}
		}
		return new Description() {

			public String getData() {
				return definition;
			}

			public boolean isStructured() {
				return false;
			}

		};
	}

	public static Description emptyDescription() {
		return EMPTY_DESCRIPTION;
	}

	/**
	 * Null counts as empty, and so does unstructured blank data; a structured description is never
	 * empty here, even though several subclasses return an empty string from getData.
	 */
	public static boolean isEmpty(Description description) {
		if (description == null
				|| (StringUtils.isBlank(description.getData()) && !description
						.isStructured()))
			return true;
		return false;
	}

	public static Element descriptionAsElement(Description description) {
		return descriptionAsElement(DescriptionCodec.toString(description));
	}

	public static Element descriptionAsElement(String contents) {
		return JdomUtils.createFromString("<description>" + contents + "</description>").detachRootElement();
	}

	public static Description fromElement(Parent parent) {
		return fromString(new XMLOutputter().outputString(parent.getContent()));
	}
	
}
