/*
 * Checks Expression.evaluate on operator precedence, grouping direction and malformed text.
 */
package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The arithmetic behind the number placeholders
 */
class ExpressionTest {

	private static double eval(String text) {
		return new Expression(text).evaluate();
	}

	@Test
	void operatorsBindInTheUsualOrder() {
		assertEquals(14, eval("2 + 3 * 4"));
		assertEquals(20, eval("(2 + 3) * 4"));
		assertEquals(2.5, eval("10 / 4 % 3"));
		// 512 means 2^(3^2), so the power groups from the right. The -4 on the next line means it
		// also binds tighter than a leading minus.
		assertEquals(512, eval("2^3^2"));
		assertEquals(-4, eval("-2^2"));
		// 1, not 3, means subtraction groups from the left. Likewise, 2.5 above means (10 / 4) %
		// 3.
		assertEquals(1, eval("3 - 1 - 1"));
	}

	@Test
	void invalidTextIsRejected() {
		for (String text : new String[] { "2 +", "(1", "1 2", "abc" })
			assertThrows(IllegalArgumentException.class, () -> eval(text));
	}
}
