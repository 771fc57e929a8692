/*
 * Creates an empty signature and fills it from the high-level operations and user types that the
 * given tests reach in the project.
 */
package com.oblevia.publisher.api.model;

import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Test;

public final class ModelSignatureFactory {

	private ModelSignatureFactory() {
	}
	
	public static ModelSignature createFromProject(Project project, Iterable<Test> tests) {
		final ModelSignature result = new ModelSignature();
		
		ModelSignatureUtils.populateSignature(result, project, tests);
		
		return result;
	}
	
}
