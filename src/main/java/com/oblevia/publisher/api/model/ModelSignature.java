/*
 * Holds a model signature as a set of elements keyed by identifier; each element has a type, a
 * name, a description and a signature string. The TreeMap keeps identifiers sorted, so iteration
 * and saved text come out in a stable order.
 */
package com.oblevia.publisher.api.model;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class ModelSignature {

	/**
	 * An immutable record of one element; its private constructor means only ModelSignature.add
	 * can create one.
	 */
	public static class Element {
		
		private final String identifier;
		private final String type;
		private final String name;
		private final String description;
		private final String signature;
		
		private Element(String identifier, String type, String name, String description, final String signature) {
			this.type = type;
			this.identifier = identifier;
			this.name = name;
			this.description = description;
			this.signature = signature;
		}

		public String getIdentifier() {
			return identifier;
		}

		public String getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}
		
		public String getSignature() {
			return signature;
		}

	}
	
	/**
	 * Type tags that the signature builder puts on operation and type elements; the difference
	 * report groups its entries by them.
	 */
	public static final String OPERATION = "operation";
	public static final String TYPE = "type";
	
	private final Map<String, Element> elements = new TreeMap<>();
	
	public final void add(String identifier, String type, String name, String description, final String signature) {
		// Adding an identifier that already exists replaces the earlier element.
		elements.put(identifier, new Element(identifier, type, name, description, signature));
	}
	
	public final Map<String, Element> getElements() {
		return Collections.unmodifiableMap(elements);
	}

}
