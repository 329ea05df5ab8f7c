// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A configuration read from and written to YAML text (snakeyaml does the YAML). */
public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		return new Yaml(options);
	}

	@Override
	public String saveToString() {
		Map<String, Object> values = toMap(this);
		return values.isEmpty() ? "" : yaml().dump(values);
	}

	private static Map<String, Object> toMap(ConfigurationSection section) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String key : section.getKeys(false)) {
			Object v = section.get(key, null);
			if (v != null)
				m.put(key, v instanceof ConfigurationSection s ? toMap(s) : v);
		}
		return m;
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object loaded;
		try {
			loaded = yaml().load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
		}
		if (loaded != null && !(loaded instanceof Map))
			throw new InvalidConfigurationException("Top level is not a map.", null);
		map.clear();
		if (loaded != null)
			((Map<?, ?>) loaded).forEach((k, v) -> set(String.valueOf(k), v));
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			// A null file is only logged here and gives an empty configuration, while Bukkit
			// rejects it with IllegalArgumentException.
			config.load(file);
		} catch (FileNotFoundException | java.nio.file.NoSuchFileException e) {
			// a missing file is an empty configuration
		} catch (Exception e) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (Exception e) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
		}
		return config;
	}
}
