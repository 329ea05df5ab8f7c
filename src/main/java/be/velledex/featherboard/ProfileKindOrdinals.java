/*
 * Maps the ordinals of four CommandResult constants to the fixed numbers 1 to 4. A constant
 * missing at run time only leaves its slot at 0.
 */
package be.velledex.featherboard;

class ProfileKindOrdinals {

	/**
	 * Sized by CommandResult.getAll().length; each stored ordinal must be below it.
	 */
	static final int[] kindOrdinals = new int[be.velledex.featherboard.CommandResult.getAll().length];

	static {
		try {
			kindOrdinals[be.velledex.featherboard.CommandResult.SUCCESS
					.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			kindOrdinals[be.velledex.featherboard.CommandResult.FAILURE
					.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror1) {
		}
		try {
			kindOrdinals[be.velledex.featherboard.CommandResult.NO_PERMISSION
					.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
		}
		try {
			kindOrdinals[be.velledex.featherboard.CommandResult.INVALID_USAGE
					.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror3) {
		}
	}
}
