// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * A wrapped parameter value.
 */
public class VariantType {
	private final Object value;

	private VariantType(Object value) {
		this.value = value;
	}

	public static VariantType variantWithString(String s) {
		return new VariantType(s);
	}

	public String getAsString() {
		return value == null ? null : value.toString();
	}
}
