// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Base of the generated server event classes.
 */
public class EventType {
	public EventType() {
	}
}
