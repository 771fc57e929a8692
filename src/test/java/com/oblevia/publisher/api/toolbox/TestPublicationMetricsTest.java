/*
 * Checks that status fills %created%, %updated% and %untouched% with the counts, untouched staying
 * at zero, and turns %% into a single percent sign.
 */
package com.oblevia.publisher.api.toolbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TestPublicationMetricsTest {

	@Test
	public void rendersTheCountsIntoATemplate() {
		TestPublicationMetrics metrics = new TestPublicationMetrics();
		metrics.incrementCreated();
		metrics.incrementCreated();
		metrics.incrementUpdated();

		assertEquals("2 created, 1 updated, 0 untouched (100%)",
		    metrics.status("%created% created, %updated% updated, %untouched% untouched (100%%)"));
	}

}
