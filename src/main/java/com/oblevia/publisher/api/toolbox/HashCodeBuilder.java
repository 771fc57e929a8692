package com.oblevia.publisher.api.toolbox;

import com.google.common.collect.Lists;

public final class HashCodeBuilder {

	private HashCodeBuilder() {
	}

	/**
	 * Hash of the elements in order, built from String.hashCode, so it is the same from run to run.
	 */
	public static int hash(Iterable<String> elements) {
		// List.hashCode: ["a"] gives 31 * 1 + 97 = 128; null elements count 0.
		return Lists.newArrayList(elements).hashCode();
	}
}
