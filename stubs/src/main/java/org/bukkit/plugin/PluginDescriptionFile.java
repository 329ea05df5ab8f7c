// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The facts of a plug-in's plugin.yml. */
public class PluginDescriptionFile {
	private final Map<String, Object> map;

	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> m = new Yaml().load(in);
		// A missing name or main throws IllegalArgumentException here, while Bukkit throws
		// InvalidDescriptionException and also requires a version.
		if (m == null || m.get("name") == null || m.get("main") == null)
			throw new IllegalArgumentException("plugin.yml lacks name or main");
		map = m;
	}

	private String text(String key) {
		Object v = map.get(key);
		return v == null ? null : v.toString();
	}

	public String getName() {
		return text("name");
	}

	public String getMain() {
		return text("main");
	}

	public String getVersion() {
		return text("version");
	}

	public String getWebsite() {
		return text("website");
	}

	public List<String> getAuthors() {
		List<String> authors = new ArrayList<>();
		if (map.get("author") != null)
			authors.add(text("author"));
		if (map.get("authors") instanceof List<?> l)
			l.forEach(a -> authors.add(String.valueOf(a)));
		return authors;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object c = map.get("commands");
		return c instanceof Map ? (Map<String, Map<String, Object>>) c : Collections.emptyMap();
	}
}
