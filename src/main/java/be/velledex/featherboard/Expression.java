/*
 * Evaluates arithmetic by recursive descent. sum calls product, product calls power, and power
 * calls unary, which reads numbers, signs and parentheses. All levels share the cursor pos, and
 * evaluate resets it so one instance can be evaluated again. For "2+3*4", sum takes 2, sees "+",
 * then product takes 3*4=12, giving 14.
 */
package be.velledex.featherboard;

/**
 * An arithmetic expression: numbers, + - * / % ^, signs and parentheses
 */
public class Expression {
	private final String text;
	private int pos;

	public Expression(String text) {
		this.text = text;
	}

	/**
	 * Evaluate the expression
	 * 
	 * @return Value
	 * @throws IllegalArgumentException
	 *             When the text is not a valid expression
	 */
	public double evaluate() {
		pos = 0;
		double value = sum();
		skipSpaces();
		// Leftover text fails the whole evaluation, so "2 3" throws rather than giving 2.
		if (pos < text.length()) {
			throw error();
		}
		return value;
	}

	private double sum() {
		double value = product();
		while (true) {
			if (eat('+')) {
				value += product();
			} else if (eat('-')) {
				value -= product();
			} else {
				return value;
			}
		}
	}

	private double product() {
		double value = power();
		while (true) {
			if (eat('*')) {
				value *= power();
			} else if (eat('/')) {
				// Double arithmetic is used, so dividing by zero gives Infinity or NaN instead of
				// throwing.
				value /= power();
			} else if (eat('%')) {
				value %= power();
			} else {
				return value;
			}
		}
	}

	/** Right associative: 2^3^2 = 2^9 */
	private double power() {
		double value = unary();
		if (eat('^')) {
			value = Math.pow(value, power());
		}
		return value;
	}

	private double unary() {
		if (eat('-')) {
			// The sign applies to a whole power, so "-2^2" evaluates as -(2^2) = -4.
			return -power();
		}
		if (eat('+')) {
			return power();
		}
		if (eat('(')) {
			double value = sum();
			if (!eat(')')) {
				throw error();
			}
			return value;
		}
		int start = pos;
		// Only digits and dots are collected. "1.2.3" is read whole and then fails to parse, and
		// exponent notation is not accepted.
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			pos++;
		}
		if (start == pos) {
			throw error();
		}
		try {
			return Double.parseDouble(text.substring(start, pos));
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	/**
	 * Whitespace is skipped before every token, but not inside a number.
	 */
	private boolean eat(char c) {
		skipSpaces();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private IllegalArgumentException error() {
		// pos is where parsing stopped, which points at the offending character.
		return new IllegalArgumentException("Invalid expression at " + pos + ": " + text);
	}
}
