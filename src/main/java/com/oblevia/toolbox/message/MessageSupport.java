/*
 * Static message and reflection helpers. Keys and bundle lookup feed format, which turns a
 * MessageSource's BoundMessage into text. Alongside sit varargs-aware reflective calls, XSLT
 * transformation into memory and prefix checks on documents. Instances are Expression nodes that
 * carry only an enabled flag.
 */
package com.oblevia.toolbox.message;

import com.google.common.base.Throwables;
import com.oblevia.toolbox.function.Consumer;
import com.oblevia.toolbox.expression.ast.Expression;
import com.oblevia.toolbox.expression.ast.ExpressionVisitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;

public class MessageSupport implements Expression {

	public final static class MessageKey {

		public final String getKey() {
			return key;
		}

		private MessageKey(String key) {
			this.key = key;
		}

		private final String key;
	}

	public static MessageKey key(String key) {
		return new MessageKey(key);
	}

	/**
	 * Null processors are skipped, and the subject is returned so the call can be chained.
	 */
	public static <T> T applyAll(T subject, Consumer<T>... processors) {
		for (Consumer<T> p : processors) {
			if (p != null)
				p.process(subject);
		}
		return subject;
	}

	public static boolean isKnownDocument(String data) {

		// Returns true only when data begins with one of these fixed prefixes; a null data makes
		// startsWith throw NullPointerException.
		if (data.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"))
			return true;

		if (data.startsWith("<simple>"))
			return true;
		if (data.startsWith("<multiplesteps>"))
			return true;
		if (data.startsWith("<tabular>"))
			return true;
		if (data.startsWith("<multiple>"))
			return true;

		return false;
	}

	public static String format(MessageSource messageSource) {
		BoundMessage messageBundle = messageSource.getMessageBundle();
		ResourceBundle bundle = messageBundle.getBundle();
		MessageKey key = messageBundle.getKey();
		Object[] args = messageBundle.getArgs();
		// Single quotes are doubled so MessageFormat prints them literally instead of treating
		// them as quoting. A missing key makes getString throw MissingResourceException.
		MessageFormat format = new MessageFormat(bundle.getString(key.getKey()).replaceAll("'", "''"));
		return format.format(args);
	}

	public static ResourceBundle getBundle(Class<?> type) {
		// The bundle name is the class name plus Messages, looked up in the default locale through
		// the class's own loader.
		return ResourceBundle.getBundle(type.getName() + "Messages", Locale.getDefault(), type.getClassLoader());
	}

	private final boolean enabled;

	public MessageSupport(boolean enabled) {
		super();
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public <T> T accept(ExpressionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	public static Object invokeMethod(Object subject, Method method, Object... values) {
		try {
			method.setAccessible(true);

			if (!method.isVarArgs())
				return method.invoke(subject, values);

			Class<?>[] parameterTypes = method.getParameterTypes();
			if (values.length < parameterTypes.length - 1)
				throw new IllegalArgumentException("bad number of arguments");

			Object[] effectiveValues = new Object[method.getParameterTypes().length];
			// When the counts match and the last value already is an array, that array is passed
			// as the varargs array itself.
			if (values.length == effectiveValues.length && values[values.length - 1].getClass().isArray())
				return method.invoke(subject, values);

			// Example: f(String, int...) called with ("x", 1, 2) gives effectiveValues of length 2
			// and a varargs array of length 3 - 2 + 1 = 2 holding 1 and 2. Array.set unboxes the
			// values into a primitive array.
			Class<?> effectiveVarArgType = parameterTypes[parameterTypes.length - 1].getComponentType();

			// pack the trailing arguments into the varargs array
			Object effectiveVarArgs = Array.newInstance(effectiveVarArgType, values.length - effectiveValues.length + 1);
			System.arraycopy(values, 0, effectiveValues, 0, effectiveValues.length - 1);
			for (int i = 0; i < Array.getLength(effectiveVarArgs); i++) {
				Array.set(effectiveVarArgs, i, values[effectiveValues.length - 1 + i]);
			}
			effectiveValues[effectiveValues.length - 1] = effectiveVarArgs;

			return method.invoke(subject, effectiveValues);

		} catch (IllegalAccessException e) {
			// Throwables.propagate wraps the checked exception in a RuntimeException.
			throw Throwables.propagate(e);
		} catch (InvocationTargetException e) {
			// The target's own exception is rethrown as is when unchecked, and wrapped in a
			// RuntimeException when checked.
			throw Throwables.propagate(e.getCause());
		}
	}

	public static InputStream transform(InputStream source, InputStream stylesheet) throws TransformerException {

		StreamSource document = new StreamSource(source);
		StreamSource xslt = new StreamSource(stylesheet);

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			// A new factory and Transformer are built from the stylesheet on each call. The whole
			// result is buffered in memory and returned as a new stream over its bytes.
			Transformer transformer = TransformerFactory.newInstance().newTransformer(xslt);
			transformer.transform(document, new StreamResult(output));
			return new ByteArrayInputStream(output.toByteArray());
		} finally {
			IOUtils.closeQuietly(output);
		}

	}

}
