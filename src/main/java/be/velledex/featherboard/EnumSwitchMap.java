/*
 * Builds, once at class load, a table that turns each CommandResult ordinal into a switch case
 * number from 1 to 3.
 */
package be.velledex.featherboard;

// ==========================================
// ============ Enumeration Switch ==========
// ==========================================

/**
 * Maps CommandResult ordinals to the case indices of a switch.
 */
class EnumSwitchMap {

	static final int[] ordinalMap;

	static {
		final CommandResult[] enumValues = CommandResult.getValues();
		// Sized by the value count so every ordinal has a slot; unset slots stay 0, which matches
		// no case.
		ordinalMap = new int[enumValues.length];
		// Each entry has its own try, so a constant that is absent at runtime (NoSuchFieldError)
		// skips only its own slot.
		try {
			ordinalMap[CommandResult.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}

		try {
			ordinalMap[CommandResult.FAILED.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			ordinalMap[CommandResult.NO_PERMISSION.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
	}
}
