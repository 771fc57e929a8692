/*
 * Structured description holding one mutable text and a plain-text flag, alongside keywords.
 */
package com.oblevia.publisher.api.description;

public class SimpleDescription extends StructuredDescription {

	private String description;

	private boolean isPlainText = false;

	public SimpleDescription(final String description,
			final Iterable<String> keywords) {
		super(keywords);
		this.description = description;
	}

	public void setPlainText(boolean isPlainText) {
		this.isPlainText = isPlainText;
	}

	public boolean isPlainText() {
		return isPlainText;
	}

	public String getText() {
		return description;
	}

	public void setText(String description) {
		this.description = description;
	}

	@Override
	public String getData() {
		// The text is exposed as data only when there are no keywords; with any keyword, getData
		// returns an empty string and the text is reached through getText.
		if (keywords.isEmpty()) {
			return description;
		} else {
			return "";
		}
	}

}
