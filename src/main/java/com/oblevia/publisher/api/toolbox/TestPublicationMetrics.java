/*
 * Keeps five counters for how tests were created, deprecated, resurrected, updated or left
 * untouched, and writes them into a template the caller supplies. Each increment method adds one
 * to its own counter, and status reads all five at the moment it is called.
 */
package com.oblevia.publisher.api.toolbox;

import com.oblevia.toolbox.text.MapLookup;
import com.oblevia.toolbox.text.PercentScanner;
import com.oblevia.toolbox.text.Substitutor;

import java.util.HashMap;

public final class TestPublicationMetrics {

	private int created = 0;
	private int deprecated = 0;
	private int resurrected = 0;
	private int updated = 0;
	private int untouched = 0;

	public final void incrementCreated() {
		created++;
	}

	public final void incrementDeprecated() {
		deprecated++;
	}

	public final void incrementResurrected() {
		resurrected++;
	}

	public final void incrementUpdated() {
		updated++;
	}

	public final void incrementUntouched() {
		untouched++;
	}

	public final String status(String template) {
		Substitutor substitutor = new Substitutor(new PercentScanner('%'));
		
		// Keys match the counter names, and values are string snapshots taken now, so increments
		// made after status returns never change a string already produced.
		HashMap<String, String> map = new HashMap<String, String>(){{
			put("created", String.valueOf(created));
			put("deprecated", String.valueOf(deprecated));
			put("resurrected", String.valueOf(resurrected));
			put("updated", String.valueOf(updated));
			put("untouched", String.valueOf(untouched));
		}};

		return substitutor.substitute(template, new MapLookup(map));
	}

}
