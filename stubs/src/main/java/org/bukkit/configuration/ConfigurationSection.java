// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values addressed by dot-separated paths; values missing here are read from the root's defaults. */
public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final ConfigurationSection root;
	private final String path;
	private ConfigurationSection defaults;

	protected ConfigurationSection() {
		root = this;
		path = "";
	}

	private ConfigurationSection(ConfigurationSection parent, String name) {
		root = parent.root;
		path = parent.path.isEmpty() ? name : parent.path + "." + name;
	}

	public void setDefaults(ConfigurationSection defaults) {
		root.defaults = defaults;
	}

	private ConfigurationSection defaultSection() {
		ConfigurationSection d = root.defaults;
		return d == null ? null : path.isEmpty() ? d : d.getConfigurationSection(path);
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		ConfigurationSection d = defaultSection();
		// Keys of the defaults are always added here, while Bukkit adds them only when the root's
		// copyDefaults option is on.
		if (d != null)
			keys.addAll(d.getKeys(deep));
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof ConfigurationSection s)
				for (String k : s.getKeys(true))
					keys.add(e.getKey() + "." + k);
		}
		return keys;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public Object get(String path) {
		Object v = get(path, null);
		if (v != null)
			return v;
		ConfigurationSection d = defaultSection();
		return d == null ? null : d.get(path);
	}

	public Object get(String path, Object def) {
		if (path == null)
			throw new IllegalArgumentException("Path cannot be null");
		if (path.isEmpty())
			return this;
		int dot = path.indexOf('.');
		if (dot < 0) {
			Object v = map.get(path);
			return v == null ? def : v;
		}
		Object s = map.get(path.substring(0, dot));
		return s instanceof ConfigurationSection c ? c.get(path.substring(dot + 1), def) : def;
	}

	public void set(String path, Object value) {
		if (path == null)
			throw new IllegalArgumentException("Path cannot be null");
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null)
				map.remove(path);
			else if (value instanceof Map<?, ?> m)
				createSection(path, m);
			else
				map.put(path, value);
			return;
		}
		String key = path.substring(0, dot);
		Object s = map.get(key);
		if (!(s instanceof ConfigurationSection)) {
			if (value == null)
				return;
			s = createSection(key);
		}
		((ConfigurationSection) s).set(path.substring(dot + 1), value);
	}

	public ConfigurationSection createSection(String path) {
		int dot = path.lastIndexOf('.');
		if (dot >= 0) {
			Object parent = get(path.substring(0, dot), null);
			ConfigurationSection p = parent instanceof ConfigurationSection c ? c
					: createSection(path.substring(0, dot));
			return p.createSection(path.substring(dot + 1));
		}
		ConfigurationSection s = new ConfigurationSection(this, path);
		map.put(path, s);
		return s;
	}

	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		ConfigurationSection s = createSection(path);
		values.forEach((k, v) -> s.set(String.valueOf(k), v));
		return s;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object v = get(path, null);
		if (v instanceof ConfigurationSection s)
			return s;
		ConfigurationSection d = defaultSection();
		return v == null && d != null && d.get(path) instanceof ConfigurationSection ? createSection(path) : null;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		// A section at the path gives def here, where Bukkit gives its toString, and a value in
		// the defaults beats def, where Bukkit returns def.
		Object v = get(path);
		return v == null || v instanceof ConfigurationSection ? def : v.toString();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		// Here the defaults also beat def, unlike Bukkit, which returns def for an unset path.
		return get(path) instanceof Number n ? n.intValue() : def;
	}

	public long getLong(String path) {
		return getLong(path, 0);
	}

	public long getLong(String path, long def) {
		return get(path) instanceof Number n ? n.longValue() : def;
	}

	public double getDouble(String path) {
		return getDouble(path, 0);
	}

	public double getDouble(String path, double def) {
		return get(path) instanceof Number n ? n.doubleValue() : def;
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean b ? b : def;
	}

	public List<?> getList(String path) {
		return get(path) instanceof List<?> l ? l : null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (getList(path) != null)
			for (Object o : getList(path))
				if (o != null)
					list.add(o.toString());
		return list;
	}
}
