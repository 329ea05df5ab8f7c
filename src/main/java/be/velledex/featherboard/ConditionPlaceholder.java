/*
 * Decides a single condition and returns a one-element list. The "if" argument is split into left
 * operand, operator and right operand, the two sides are compared, and the result picks the
 * placeholder text or the "else" argument. A missing "else" gives an empty line.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Placeholder that shows its text when its condition ("if", such as 5>3 or a==a) holds, else the "else" text
 */
public class ConditionPlaceholder extends Placeholder {
	/**
	 * The lazy left group stops at the first operator, and the alternatives are tried in order, so
	 * "a<=b" splits as "a", "<=", "b" rather than on "<". Text with no operator, such as "a=b",
	 * does not match, and the condition is then false.
	 */
	private static final Pattern CONDITION = Pattern.compile("(.*?)(==|!=|<=|>=|<|>)(.*)");

	public ConditionPlaceholder() {
		super("condition");
		setMultiLine(false);
		setDynamic(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		boolean holds = false;
		// A missing "if" is matched as an empty string, which never matches, so the "else" text is
		// shown.
		Matcher matcher = CONDITION.matcher(arguments.containsKey("if") ? arguments.get("if") : "");
		if (matcher.matches()) {
			String left = matcher.group(1).trim();
			String operator = matcher.group(2);
			String right = matcher.group(3).trim();
			// Numbers are compared by value, other text alphabetically
			int compared = NumberUtils.isNumber(left) && NumberUtils.isNumber(right)
					? Double.compare(Double.parseDouble(left), Double.parseDouble(right))
					: left.compareTo(right);
			// The regex allows only six operators, so the final fallback is ">=". For "10>9" the
			// numeric compare gives 1 and the condition holds, where a plain string compare would
			// have put "10" before "9".
			holds = operator.equals("==") ? compared == 0
					: operator.equals("!=") ? compared != 0
					: operator.equals("<") ? compared < 0
					: operator.equals("<=") ? compared <= 0
					: operator.equals(">") ? compared > 0 : compared >= 0;
		}
		lines.add(holds ? text : arguments.containsKey("else") ? arguments.get("else") : "");
		return lines;
	}
}
