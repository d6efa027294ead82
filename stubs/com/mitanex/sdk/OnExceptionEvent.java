// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Passed to a listener's OnException when an event poll fails.
 */
public class OnExceptionEvent {
	private final Exception exception;

	public OnExceptionEvent(Exception exception) {
		this.exception = exception;
	}
}
