package be.velledex.featherboard;

import org.bukkit.plugin.Plugin;

/**
 * Command that holds the module commands: install a module from the catalogue
 * and show a module's information
 */
public class ModuleCommand extends SubCommand {

	public ModuleCommand(Plugin plugin, String name, String permission, String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		setConsoleAllowed(true);
		addChild(new ModuleLoadCommand(plugin, "install", permission, "Install a module", true));
		addChild(new ModuleInfoCommand(plugin, "info", permission, "Show information about a module", true));
	}

	@Override
	public void execute(CommandHelp help) {
	}
}
