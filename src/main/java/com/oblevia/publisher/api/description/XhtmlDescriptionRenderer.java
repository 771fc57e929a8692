/*
 * Returns the description's data unchanged as the rendered string.
 */
package com.oblevia.publisher.api.description;

public final class XhtmlDescriptionRenderer implements DescriptionRenderer<String> {

	public String render(final Description description) {
		return description.getData();
	}

}
