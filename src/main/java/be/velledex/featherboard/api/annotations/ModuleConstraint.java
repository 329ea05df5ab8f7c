package be.velledex.featherboard.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Module requirement, checked before the module is enabled
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(ModuleConstraints.class)
public @interface ModuleConstraint {
	ContraintType type();

	String value();

	/**
	 * Requirement types. The PLUGIN_* types apply to the plugin of the
	 * PLUGIN requirement before them
	 */
	public enum ContraintType {
		FEATHERBOARD_VERSION, PLUGIN, PLUGIN_VERSION, PLUGIN_MAIN, PLUGIN_VERSION_IS_LOWER, PLUGIN_VERSION_IS_HIGHER, MODULE, PLUGIN_AUTHOR;

		/**
		 * Readable name of the type
		 * 
		 * @return Name
		 */
		public String getName() {
			return name().toLowerCase().replace('_', ' ');
		}
	}
}
