/*
 * Maps four CommandResult constants' ordinals to stable case numbers 1 to 4. Each store has its
 * own NoSuchFieldError handler, so a missing constant leaves 0.
 */
package be.velledex.featherboard;

class ProfileModeOrdinals {

	/**
	 * Sized by CommandResult.getAll().length; unlisted entries stay 0.
	 */
	static final int[] modeOrdinals = new int[be.velledex.featherboard.CommandResult.getAll().length];

	static {
		try {
			modeOrdinals[be.velledex.featherboard.CommandResult.SUCCESS
					.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			modeOrdinals[be.velledex.featherboard.CommandResult.FAILURE
					.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror1) {
		}
		try {
			modeOrdinals[be.velledex.featherboard.CommandResult.NO_PERMISSION
					.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
		}
		try {
			modeOrdinals[be.velledex.featherboard.CommandResult.INVALID_USAGE
					.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror3) {
		}
	}
}
