// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.expressions;

import java.util.List;

public class FieldExpression extends WhereExpression {
	private final String fieldName;

	// An "X." alias prefix is kept as given; the server decides what to do with it.
	public FieldExpression(String fieldName) {
		if (fieldName == null || fieldName.isEmpty()) {
			throw new IllegalArgumentException("A field name is required");
		}
		this.fieldName = fieldName;
	}

	@Override
	public String toSql(List<Object> args) {
		return fieldName;
	}
}
