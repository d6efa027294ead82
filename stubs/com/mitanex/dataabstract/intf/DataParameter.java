// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.intf;

import com.mitanex.sdk.VariantType;

/**
 * A named parameter of a parameterised table or a command.
 */
public class DataParameter {
	private String name;
	private VariantType value;

	// Used by DataParameterArray.add().
	DataParameter() {
	}

	// The value is wrapped as text; a VariantType is taken as is.
	public DataParameter(String name, Object value) {
		this.name = name;
		if (value instanceof VariantType) {
			this.value = (VariantType) value;
		} else {
			this.value = VariantType.variantWithString(value == null ? null : String.valueOf(value));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public VariantType getValue() {
		return value;
	}

	public void setValue(VariantType value) {
		this.value = value;
	}
}
