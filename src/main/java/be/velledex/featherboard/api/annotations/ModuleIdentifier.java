/*
 * Runtime-visible annotation on a type that carries the module's identifier text as its single
 * value.
 */
package be.velledex.featherboard.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unique module identifier
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleIdentifier {
	/**
	 * Has no default, so every use must give it.
	 */
	String value();
}
