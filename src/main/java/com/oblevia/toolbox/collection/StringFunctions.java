/*
 * Factories for Guava string functions built on commons-lang StringUtils: stripping given
 * characters, trimming, or trimming with null turned into an empty string.
 */
package com.oblevia.toolbox.collection;

import com.google.common.base.Function;

import org.apache.commons.lang.StringUtils;

public final class StringFunctions {

	public static Function<String, String> byStripping(final String stripChars) {
		return new SimpleFunction<String>() {

			// A null stripChars makes StringUtils strip whitespace instead.
			public final String apply(String value) {
				return StringUtils.strip(value, stripChars);
			}
		};
	}

	public static Function<String, String> byTrimming() {
		return new SimpleFunction<String>() {

			// A null value stays null here, unlike in byTrimmingToEmpty.
			public final String apply(String value) {
				return StringUtils.trim(value);
			}
		};
	}

	public static Function<String, String> byTrimmingToEmpty() {
		return new SimpleFunction<String>() {

			public final String apply(String value) {
				return StringUtils.trimToEmpty(value);
			}
		};
	}

	private StringFunctions() {
		// Utility class
	}

}
