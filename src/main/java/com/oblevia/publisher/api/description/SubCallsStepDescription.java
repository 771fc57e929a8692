/*
 * Step entry holding a single subtypeCalls string, which its getter returns unchanged.
 */
package com.oblevia.publisher.api.description;

public class SubCallsStepDescription implements IStepDescription {

	private final String subtypeCalls;

	public SubCallsStepDescription(final String subtypeCalls) {
		this.subtypeCalls = subtypeCalls;
	}

	public String getSubtypeCalls() {
		return subtypeCalls;
	}

}
