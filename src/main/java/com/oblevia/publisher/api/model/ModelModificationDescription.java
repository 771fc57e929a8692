/*
 * Builds a readable report of how one model signature differs from another. Elements are matched
 * by identifier. Elements found only in the new signature count as added, and those found only in
 * the old one count as removed. A matched element counts as renamed when only its name changed,
 * and as updated when its signature string changed. Each category is a sorted multimap keyed by
 * element type, and the categories are printed in a fixed order with one bullet per entry.
 */
package com.oblevia.publisher.api.model;

import static org.apache.commons.lang.SystemUtils.LINE_SEPARATOR;

import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.TreeMultimap;
import com.oblevia.publisher.api.model.ModelSignature.Element;

import java.util.Collection;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;

public final class ModelModificationDescription {

	private ModelModificationDescription() {
	}
	
	public static String describeDifference(ModelSignature before, ModelSignature after) {
		final Multimap<String, String> added = TreeMultimap.create();
		final Multimap<String, String> removed = TreeMultimap.create();
		final Multimap<String, String> renamed = TreeMultimap.create();
		final Multimap<String, String> updated = TreeMultimap.create();
		
		// Starts with every old identifier and drops each one as it is matched below, so whatever
		// is left at the end are the removed elements.
		final Collection<String> identifiersNotProcessed = Sets.newHashSet(before.getElements().keySet());
		for (Entry<String, Element> entry : after.getElements().entrySet()) {
			if (identifiersNotProcessed.contains(entry.getKey())) {
				identifiersNotProcessed.remove(entry.getKey());
				
				final Element oldElement = before.getElements().get(entry.getKey());
				final Element newElement = after.getElements().get(entry.getKey());
				
				// StringUtils.equals treats two nulls as equal. A changed signature counts as an
				// update even if the name changed too; the rename check runs only when the
				// signatures match.
				if (StringUtils.equals(oldElement.getSignature(), newElement.getSignature())) {
					if (!StringUtils.equals(oldElement.getName(), newElement.getName())) {
						putDescribedElements(renamed, oldElement, before, entry.getKey(), after);
					}
				} else {
					
					putDescribedElements(updated, oldElement, before, entry.getKey(), after);

				}

			} else {
				// Keyed by element type so entries group by type; a TreeMultimap sorts both keys
				// and values and keeps only one copy of an identical key-value pair.
				added.put(createKeyFor(entry.getValue()), describeElement(after.getElements().get(entry.getKey())));
			}
		}

		for (String identifier : identifiersNotProcessed) {
			final Element element = before.getElements().get(identifier);
			removed.put(createKeyFor(element), describeElement(element));
		}

		final StringBuilder builder = new StringBuilder();
		addAllvalues("Added elements", added, builder);
		addAllvalues("Removed elements", removed, builder);
		addAllvalues("Renamed elements", renamed, builder);
		addAllvalues("Updated elements", updated, builder);
		
		// All four categories are empty only when each identifier matches with the same signature
		// and name.
		if (builder.length() == 0) {
			builder.append("== No changes ==").append(LINE_SEPARATOR);
		}
		
		return builder.toString();
	}

	private static void putDescribedElements(final Multimap<String, String> result, final Element element, final ModelSignature before, final String identifier, 
			final ModelSignature after) {
		// Writes the old description, a line break, then an arrow line with the new description,
		// e.g. "type A{x}" followed by "\t-> type A{x, y}"; the key is taken from the old
		// element's type.
		result.put(createKeyFor(element), describeElement(before.getElements().get(identifier)) + LINE_SEPARATOR + "\t-> " + describeElement(after.getElements().get(identifier)));
	}

	private static void addAllvalues(String title, Multimap<String, String> elements, final StringBuilder builder) {
		// An empty category prints nothing, not even its heading.
		if (!elements.isEmpty()) {
			builder.append("== ").append(title).append(" ==").append(LINE_SEPARATOR);
			// values() walks the keys in sorted order and each key's values in sorted order, so
			// "operation" entries print before "type" entries.
			for (String string : elements.values()) {
				builder.append("* ").append(string).append(LINE_SEPARATOR);
			}
		}
	}
	
	private static String createKeyFor(Element element) {
		return element.getType();
	}
	
	private static String describeElement(Element element) {
		return element.getDescription();
	}

}
