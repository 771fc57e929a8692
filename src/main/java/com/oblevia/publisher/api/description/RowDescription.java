package com.oblevia.publisher.api.description;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Model for a row. A row is composed of several cells bound to titles of
 * columns.
 * 
 */
public class RowDescription {

	/**
	 * Keyed by column title, so adding a cell with an existing title replaces its value and cell
	 * order is not kept.
	 */
	private final Map<String, String> cells = Maps.newHashMap();

	public void addCell(final String columnTitle, final String cellDescription) {
		cells.put(columnTitle, cellDescription);
	}

	/**
	 * Returns the column titles that have cells, not the cell values.
	 */
	public Collection<String> getCells() {
		return Collections.unmodifiableCollection(cells.keySet());
	}

	public String getValue(final String columnTitle) {
		return cells.get(columnTitle);
	}

}
