// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.expressions;

import java.util.List;

/**
 * A filter sent with a fill request.
 */
public abstract class WhereExpression {
	WhereExpression() {
	}

	/**
	 * Renders the expression as an SQL fragment with ? placeholders and appends the values of
	 * the placeholders to args, in order.
	 */
	public abstract String toSql(List<Object> args);
}
