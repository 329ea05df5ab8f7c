/*
 * Pairs a module constraint with the plugin that supplies it and a locked flag; the constructor
 * fills these fields and the setters can change them later.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.annotations.ModuleConstraint;

import org.bukkit.plugin.Plugin;

public class ConstraintHolder {
	private ModuleConstraint constraint = null;
	private boolean locked = false;
	private Plugin plugin = null;

	public ConstraintHolder(ModuleConstraint constraint, Plugin plugin) {
		// Fields are set only when the holder registry exists; otherwise constraint and plugin
		// stay null and the holder stays unlocked.
		if (ModuleManager.getHolders() != null) {
			// A null constraint marks the holder as locked.
			if (constraint == null)
				setLocked(true);
			setConstraint(constraint);
			setPlugin(plugin);
		}
	}

	public ModuleConstraint getConstraint() {
		return constraint;
	}

	public void setConstraint(ModuleConstraint constraint) {
		this.constraint = constraint;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
	}
}
