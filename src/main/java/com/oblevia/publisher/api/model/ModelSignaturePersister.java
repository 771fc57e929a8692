/*
 * Converts a signature to text and back. save writes one add(...) line per element, in identifier
 * order, with five quoted fields escaped as Java string literals. load evaluates such text with an
 * Interpreter bound to a new, empty signature and returns that signature.
 */
package com.oblevia.publisher.api.model;

import com.oblevia.publisher.api.model.ModelSignature.Element;
import com.oblevia.publisher.api.toolbox.Interpreter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.SystemUtils;

public final class ModelSignaturePersister {

	private ModelSignaturePersister(){
	}
	
	public static ModelSignature load(String signature) {
		final ModelSignature result = new ModelSignature();
		final Interpreter interpreter = new Interpreter(result);
		interpreter.evaluate(signature);
		return result;
	}
	
	public static String save(ModelSignature signature) {
		final StringBuilder sb = new StringBuilder();
		
		for (Element element : signature.getElements().values()) {
			// Escaping keeps each field a valid quoted literal even when it contains quotes,
			// backslashes or line breaks; for example, the name ab"c is written as "ab\"c". The
			// field order matches ModelSignature.add.
			sb.
				append("add(").
				append('"').append(StringEscapeUtils.escapeJava(element.getIdentifier())).append('"').append(", ").
				append('"').append(StringEscapeUtils.escapeJava(element.getType())).append('"').append(", ").
				append('"').append(StringEscapeUtils.escapeJava(element.getName())).append('"').append(", ").
				append('"').append(StringEscapeUtils.escapeJava(element.getDescription())).append('"').append(", ").
				append('"').append(StringEscapeUtils.escapeJava(element.getSignature())).append('"').
				append(")").
				append(SystemUtils.LINE_SEPARATOR);
		}
		
		return sb.toString();
	}
	
}
