/*
 * Builds the set of words an encoder must not produce as names: a fixed list of keywords plus one
 * word chosen by the caller.
 */
package com.oblevia.publisher.api.toolbox.encoder;

import com.google.common.collect.Sets;

import java.util.Set;

public final class EncoderReservedSymbols {

	private EncoderReservedSymbols() {
	}

	/**
	 * trueFalse becomes one extra entry, and passing a word already listed changes nothing because
	 * the result is a set. Matching is exact and case-sensitive, so "elseIf" is reserved but
	 * "elseif" is not.
	 */
	public static Set<String> createReservedSymbols(String trueFalse) {
		String[] reservedWordsAbstract = {
				"and", "as", "boolean", "byRef", "byte", "byVal", "call", "case", "class",
				"close", "const", "currency", "debug", "dim", "do", "double", "each", "else", "elseIf", "empty", "end", "endIf",
				"enum", "eqv", "error", "event", "exit", "false", "for", "function", "get", "goTo", "if", "imp", "implements", "in", "integer", "is",
				"let", "like", "long", "loop", "lSet", "me", "mod", "new", "next", "not", "nothing", "null", "on", "option", "optional", "or",
				"paramArray", "preserve", "private", "public", "raiseEvent", "reDim", "rem", "resume", "rSet", "select", "set", "shared", "single",
				"static", "stop", "sub", "then", "to", "true", "type", "typeOf", "until", "variant", "wend", "while", "with", "xor", trueFalse
		};
		return Sets.newHashSet(reservedWordsAbstract);
	}

}
