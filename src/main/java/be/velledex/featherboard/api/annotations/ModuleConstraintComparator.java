package be.velledex.featherboard.api.annotations;

import java.util.Comparator;

/**
 * Orders requirements by type, so a PLUGIN requirement comes before the
 * PLUGIN_* requirements on that plugin
 */
public class ModuleConstraintComparator implements Comparator<ModuleConstraint> {
	@Override
	public int compare(ModuleConstraint a, ModuleConstraint b) {
		return a.type().compareTo(b.type());
	}
}
