// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Out-parameter holder filled by the proxies' end* methods.
 */
public class ReferenceType<T> {
	private T value;

	public ReferenceType() {
	}

	public T getValue() {
		return value;
	}

	public void setValue(T v) {
		value = v;
	}
}
