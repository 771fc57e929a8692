/*
 * Builds text with a running indentation depth: newline writes a line break followed by the
 * indentation repeated once per level, and getContent returns the text plus a fixed suffix. A
 * depth change affects only later newline or indent calls, not text already written.
 */
package com.oblevia.publisher.api.toolbox.document;

public class IndentedDocument {

	private final StringBuilder content = new StringBuilder();
	/**
	 * Has no lower bound; at zero or below, indent writes nothing.
	 */
	private int indentationLevel = 0;
	private final String indentation;
	private final String suffix;

	public IndentedDocument(String indentation) {
		this(indentation, "");
	}

	public IndentedDocument(String indentation, String suffix) {
		this.indentation = indentation;
		this.suffix = suffix;
	}

	public String getContent() {
		// The suffix is added on each read and never stored, so repeated calls don't pile it up.
		return content.toString() + suffix;
	}

	public IndentedDocument decrementIndentation() {
		indentationLevel--;
		return this;
	}

	public IndentedDocument incrementIndentation() {
		indentationLevel++;
		return this;
	}

	public IndentedDocument newline() {
		content.append('\n');
		indent();
		return this;
	}

	public IndentedDocument indent() {
		for (int i = 0; i < indentationLevel; i++) {
			content.append(indentation);
		}
		return this;
	}

	public IndentedDocument append(CharSequence csq) {
		content.append(csq);
		return this;
	}

	public IndentedDocument append(char c) {
		content.append(c);
		return this;
	}

}
