/*
 * Renders a description to text in two stages: it takes the description's data from the XHTML
 * renderer, then parses that data with Jericho and lets a Renderer format it. The Renderer is
 * configured by a list of Action objects applied to it before output. The static factories each
 * build an action that sets one Renderer option: newline string, maximum line length, block or
 * list indentation, or conversion of non-breaking spaces.
 */
package com.oblevia.publisher.api.description;

import com.oblevia.publisher.api.toolbox.action.Action;
import com.oblevia.publisher.api.toolbox.action.ActionUtils;
import com.oblevia.toolbox.collection.CollectionUtils;

import java.util.Arrays;

import net.htmlparser.jericho.Renderer;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.Source;

/**
 * Utility renderer for description.
 * 
 */
public final class JerichoDescriptionRenderer implements
		DescriptionRenderer<String> {

	private final Iterable<Action<Renderer>> configurations;

	public JerichoDescriptionRenderer(final Action<Renderer>... configurations) {
		this(Arrays.asList(configurations));
	}

	public JerichoDescriptionRenderer(
			final Iterable<Action<Renderer>> configurations) {
		// The actions are kept and reapplied on every render call, each time to a newly created
		// Renderer.
		this.configurations = CollectionUtils.toCollection(configurations);
	}

	public String render(final Description description) {
		return render(new XhtmlDescriptionRenderer().render(description));
	}
	
	public String render(final String data) {
		// A new Source and Renderer are built for each call, so settings never carry over between
		// renders; the actions must run before toString produces the text.
		final Segment source = new Source(data);
		final Renderer renderer = source.getRenderer();
		ActionUtils.process(renderer, configurations);
		return renderer.toString();
	}

	public static Action<Renderer> newline(final String newline) {
		return new Action<Renderer>() {
			public void perform(final Renderer renderer) {
				renderer.setNewLine(newline);
			}
		};
	}

	public static Action<Renderer> maxLineLength(final int maxLineLength) {
		return new Action<Renderer>() {
			public void perform(final Renderer renderer) {
				renderer.setMaxLineLength(maxLineLength);
			}
		};
	}

	public static Action<Renderer> convertNbsp() {
		return new Action<Renderer>() {
			public void perform(final Renderer renderer) {
				renderer.setConvertNonBreakingSpaces(true);
			}
		};
	}

	public static Action<Renderer> blockIndentSize(final int size) {
		return new Action<Renderer>() {
			public void perform(final Renderer renderer) {
				renderer.setBlockIndentSize(size);
			}
		};
	}

	public static Action<Renderer> listIndentSize(final int size) {
		return new Action<Renderer>() {
			public void perform(final Renderer renderer) {
				renderer.setListIndentSize(size);
			}
		};
	}

}
