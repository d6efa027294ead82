/*
 * Evaluates arithmetic text with a recursive descent parser whose methods share one cursor, pos.
 * sum handles + and - and calls product, which handles * and / and calls factor for signs,
 * parentheses and numbers. As a result * and / bind tighter than + and -, and operators of the
 * same level apply left to right.
 */
package com.bravafen.yatapp.tool;

//四则运算表达式求值：支持 + - * / 、括号、小数及负号
public class Calculator {

    private final String expr;
    private int pos;

    private Calculator(String expr) {
        this.expr = expr;
    }

    /**
     * 计算表达式的值，如 "2*(3+4.5)/-3"；表达式有误时返回 NaN
     */
    public static Double conversion(String expr) {
        // Malformed input becomes NaN instead of an exception: running past the end throws
        // StringIndexOutOfBoundsException and an empty number throws NumberFormatException, and
        // both are caught below.
        if (expr == null) {
            return Double.NaN;
        }
        try {
            Calculator calc = new Calculator(expr.replace(" ", ""));
            // E.g. "2*(3+4.5)/-3": the bracket gives 7.5, 2*7.5 is 15, and 15 divided by the
            // negated factor 3 gives -5.
            double result = calc.sum();
            // Text left unparsed means a bad expression, e.g. "2)" stops at ")" with pos 1 of
            // length 2.
            if (calc.pos != calc.expr.length()) {
                return Double.NaN;
            }
            return result;
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    // 加减
    private double sum() {
        double value = product();
        while (pos < expr.length()) {
            char op = expr.charAt(pos);
            if (op == '+') {
                pos++;
                value += product();
            } else if (op == '-') {
                pos++;
                value -= product();
            } else {
                break;
            }
        }
        return value;
    }

    // 乘除
    private double product() {
        double value = factor();
        while (pos < expr.length()) {
            char op = expr.charAt(pos);
            if (op == '*') {
                pos++;
                value *= factor();
            } else if (op == '/') {
                pos++;
                // Division by zero gives Infinity or NaN, as for any double, rather than an error.
                value /= factor();
            } else {
                break;
            }
        }
        return value;
    }

    // 数值、括号、正负号
    private double factor() {
        char ch = expr.charAt(pos);
        if (ch == '-') {
            pos++;
            return -factor();
        }
        if (ch == '+') {
            pos++;
            return factor();
        }
        if (ch == '(') {
            pos++;
            double value = sum();
            if (expr.charAt(pos) != ')') {
                throw new IllegalArgumentException("缺少右括号");
            }
            pos++;
            return value;
        }
        int start = pos;
        // Digits, dots, E and a minus right after E are consumed, so "1E-3" is read as one number,
        // 0.001, while "1-3" stops before the minus.
        while (pos < expr.length() && (Character.isDigit(expr.charAt(pos)) || expr.charAt(pos) == '.'
                || expr.charAt(pos) == 'E' || (pos > start && expr.charAt(pos - 1) == 'E' && expr.charAt(pos) == '-'))) {
            pos++;
        }
        return Double.parseDouble(expr.substring(start, pos));
    }
}
