// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.expressions;

public enum BinaryOperator {
	Equal,
	And
}
