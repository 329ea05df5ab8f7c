// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.PluginClassLoader;

/** A plug-in loaded from its jar: the loader hands it its plugin.yml and file at construction. */
public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final File file;
	private final File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private boolean enabled;

	public JavaPlugin() {
		if (!(getClass().getClassLoader() instanceof PluginClassLoader loader))
			throw new IllegalStateException("JavaPlugin requires " + PluginClassLoader.class.getName());
		description = loader.getDescription();
		file = loader.getFile();
		dataFolder = new File("plugins", description.getName());
		description.getCommands().forEach((name, props) -> {
			Object a = props == null ? null : props.get("aliases");
			List<String> aliases = new ArrayList<>();
			if (a instanceof List<?> l)
				l.forEach(x -> aliases.add(String.valueOf(x)));
			else if (a != null)
				aliases.add(a.toString());
			commands.put(name.toLowerCase(), new PluginCommand(name, aliases, this));
		});
	}

	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	protected File getFile() {
		return file;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public List<PluginCommand> getCommands() {
		return new ArrayList<>(commands.values());
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
