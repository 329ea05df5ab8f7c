/*
 * Builds a table from CommandResult ordinals to case numbers 1 to 3 for three constants, leaving 0
 * for every other one; a constant missing at run time is skipped.
 */
package be.velledex.featherboard;

/**
 * Maps the {@link CommandResult} ordinals to switch case indices.
 *
 */
class ModeOrdinalMap {
	static final int[] ordinalMap = new int[CommandResult.values().length];
	static {
		try {
			ordinalMap[CommandResult.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			ordinalMap[CommandResult.NO_PERMISSION.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			ordinalMap[CommandResult.INVALID_USAGE.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
	}
}
