package com.oblevia.publisher.api.description;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;

/**
 * Model for tabular description. A table is composed of a list of titles for
 * columns and a list of rows.
 * 
 */
public class TabularDescription extends StructuredDescription {

	private final Collection<String> titles = Lists.newArrayList();
	private final Collection<RowDescription> rows = Lists.newArrayList();

	/**
	 * Rows and titles are copied; no check is made that row cells match the titles.
	 */
	public TabularDescription(final Collection<String> titles,
			final Collection<RowDescription> rows,
			final Iterable<String> keywords) {
		super(keywords);
		this.rows.addAll(rows);
		this.titles.addAll(titles);
	}

	public Collection<String> getTitles() {
		return Collections.unmodifiableCollection(titles);
	}

	public Collection<RowDescription> getRows() {
		return Collections.unmodifiableCollection(rows);
	}

	/**
	 * Data is always empty; content lives in the titles and rows.
	 */
	@Override
	public String getData() {
		return "";
	}

}
