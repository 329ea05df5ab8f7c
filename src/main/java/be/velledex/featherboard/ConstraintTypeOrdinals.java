/*
 * Builds a lookup from each ModuleConstraint.ContraintType constant's ordinal to a fixed number
 * from 1 to 8, so code switching on this array keeps the same case numbers even if the enum's
 * order changes. Each assignment sits in its own NoSuchFieldError handler, so a constant missing
 * from the enum at run time is skipped and its slot stays 0 while the rest still load.
 */
package be.velledex.featherboard;

class ConstraintTypeOrdinals {

	/**
	 * One slot per enum constant, all 0 until the static block runs.
	 */
	static final int[] constraintOrdinals = new int[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType
			.values().length];

	static {
		try {
			// Example: FEATHERBOARD_VERSION's slot gets 1 wherever it sits in the enum.
			constraintOrdinals[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType.FEATHERBOARD_VERSION
					.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			constraintOrdinals[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType.PLUGIN
					.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror1) {
		}
		try {
			constraintOrdinals[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType.PLUGIN_VERSION
					.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
		}
		try {
			constraintOrdinals[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType.PLUGIN_MAIN
					.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror3) {
		}
		try {
			constraintOrdinals[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType.PLUGIN_VERSION_IS_LOWER
					.ordinal()] = 5;
		} catch (NoSuchFieldError nosuchfielderror4) {
		}
		try {
			constraintOrdinals[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType.PLUGIN_VERSION_IS_HIGHER
					.ordinal()] = 6;
		} catch (NoSuchFieldError nosuchfielderror5) {
		}
		try {
			constraintOrdinals[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType.MODULE
					.ordinal()] = 7;
		} catch (NoSuchFieldError nosuchfielderror6) {
		}
		try {
			constraintOrdinals[be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType.PLUGIN_AUTHOR
					.ordinal()] = 8;
		} catch (NoSuchFieldError nosuchfielderror7) {
		}
	}
}
