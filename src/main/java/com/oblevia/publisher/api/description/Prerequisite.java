package com.oblevia.publisher.api.description;

import com.google.common.base.Objects;

/**
 * A condition a test needs before its steps, read from a structured description.
 */
public final class Prerequisite {

	/**
	 * May be null; equals and hashCode accept that through Objects.equal and Objects.hashCode.
	 */
	private final String value;

	public Prerequisite(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Equal values make equal prerequisites, so duplicates can be dropped.
	 */
	@Override
	public boolean equals(final Object other) {
		if (!(other instanceof Prerequisite)) {
			return false;
		}
		return Objects.equal(value, ((Prerequisite) other).value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

}
