// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.expressions;

import com.mitanex.dataabstract.schema.DataType;

import java.util.List;

public class ConstantExpression extends WhereExpression {
	private final Object value;

	// The declared type wins: the value is converted to Long, Integer or String.
	public ConstantExpression(Object value, DataType type) {
		if (type == null) {
			throw new IllegalArgumentException("A data type is required");
		}
		this.value = convert(value, type);
	}

	@Override
	public String toSql(List<Object> args) {
		args.add(value);
		return "?";
	}

	private static Object convert(Object value, DataType type) {
		if (value == null) {
			return null;
		}
		switch (type) {
			case LargeInt:
				if (value instanceof Number) {
					return Long.valueOf(((Number) value).longValue());
				}
				if (value instanceof String) {
					return Long.valueOf(((String) value).trim());
				}
				break;
			case Integer:
				if (value instanceof Number) {
					return java.lang.Integer.valueOf(((Number) value).intValue());
				}
				if (value instanceof String) {
					return java.lang.Integer.valueOf(((String) value).trim());
				}
				break;
			case String:
				return value.toString();
		}
		throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " to " + type);
	}
}
