// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.schema;

/**
 * Declared type of a ConstantExpression value.
 */
public enum DataType {
	String,
	LargeInt,
	Integer
}
