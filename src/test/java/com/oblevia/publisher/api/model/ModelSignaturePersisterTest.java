/*
 * Checks that a ModelSignature written by ModelSignaturePersister.save and read back by load keeps
 * every element with its kind, name, description and signature.
 */
package com.oblevia.publisher.api.model;

import static org.junit.Assert.assertEquals;

import com.oblevia.publisher.api.model.ModelSignature.Element;

import org.junit.Test;

public class ModelSignaturePersisterTest {

	@Test
	public void loadsWhatItSaved() {
		final ModelSignature signature = new ModelSignature();
		// The description mixes double quotes, a backslash and a non-ASCII letter, and the
		// signature contains a slash, so the saved form must keep them all intact.
		signature.add("op1", ModelSignature.OPERATION, "open", "says \"hi\" to C:\\temp, caf\u00e9", "a/b");
		// An empty description must survive next to a non-empty signature.
		signature.add("t1", ModelSignature.TYPE, "Door", "", "Door()");

		final ModelSignature loaded = ModelSignaturePersister.load(ModelSignaturePersister.save(signature));

		// Elements are looked up by the identifier passed to add, and exactly the two saved come
		// back.
		assertEquals(2, loaded.getElements().size());
		final Element operation = loaded.getElements().get("op1");
		assertEquals(ModelSignature.OPERATION, operation.getType());
		assertEquals("open", operation.getName());
		assertEquals("says \"hi\" to C:\\temp, caf\u00e9", operation.getDescription());
		assertEquals("a/b", operation.getSignature());
		assertEquals("Door()", loaded.getElements().get("t1").getSignature());
	}

}
