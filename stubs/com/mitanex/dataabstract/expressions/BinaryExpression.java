// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.expressions;

import java.util.List;

public class BinaryExpression extends WhereExpression {
	private final WhereExpression left;
	private final WhereExpression right;
	private final BinaryOperator operator;

	public BinaryExpression(WhereExpression left, WhereExpression right, BinaryOperator operator) {
		if (left == null || right == null || operator == null) {
			throw new IllegalArgumentException("Both operands and the operator are required");
		}
		this.left = left;
		this.right = right;
		this.operator = operator;
	}

	@Override
	public String toSql(List<Object> args) {
		switch (operator) {
			case Equal:
				return left.toSql(args) + " = " + right.toSql(args);
			case And:
				return "(" + left.toSql(args) + " AND " + right.toSql(args) + ")";
			default:
				throw new IllegalStateException("Unsupported operator " + operator);
		}
	}
}
