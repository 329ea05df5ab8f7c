/*
 * Implements the ModuleConstraint annotation interface as an ordinary object whose type and value
 * are read from two public fields that callers assign directly.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.annotations.ModuleConstraint;

import java.lang.annotation.Annotation;

public class ModuleConstraintImpl implements ModuleConstraint {

	/**
	 * Null until assigned, so type() returns null on a fresh instance.
	 */
	public ModuleConstraint.ContraintType constraintType = null;
	public String valueText = "";

	@Override
	public Class<? extends Annotation> annotationType() {
		// Returns null rather than an annotation class, so callers must not rely on
		// annotationType().
		return null;
	}

	@Override
	public ModuleConstraint.ContraintType type() {
		return constraintType;
	}

	@Override
	public String value() {
		return valueText;
	}

}
