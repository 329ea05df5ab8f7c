/*
 * Runs the module system. It holds a static list of loaded FBModule instances and a cached
 * catalogue of ModuleProfile entries fetched as JSON from a web API. Module classes are loaded
 * from jar files through a URLClassLoader, checked against their annotation constraints, and then
 * enabled. The constructor installs itself as the singleton that the commands and list task read
 * through getInstance. getPluginList refreshes the catalogue when it is empty or older than
 * cacheDuration. updateModules compares installed modules against the catalogue and replaces them
 * through resolveDownloadFile and loadModulesFromJar.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FBModule;
import be.velledex.featherboard.api.annotations.ModuleActionName;
import be.velledex.featherboard.api.annotations.ModuleConstraint;
import be.velledex.featherboard.api.annotations.ModuleConstraints;
import be.velledex.featherboard.api.annotations.ModuleName;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ModuleManager {
	public static String apiUrl;
	public static String apiKey;
	/**
	 * Set to 1,800,000 ms, which is 30 minutes, by the static block.
	 */
	public static Long cacheDuration;

	/**
	 * Replaced as a whole by getPluginList. lastUpdate is a millisecond timestamp; its starting
	 * value of 0 makes the first call fetch.
	 */
	private List<ModuleProfile> cachedPlugins = new ArrayList<ModuleProfile>();
	private long lastUpdate = 0;
	private static ModuleManager instance;
	private FeatherBoard plugin = null;

	private static boolean enabled;
	/**
	 * Static, so every ModuleManager instance shares one loaded-module list.
	 */
	private static List<FBModule> modules;
	private static Placeholder[] holders;
	private static final String[] STRINGS;

	static {
		// Decodes the string table
		String[] decoded = new String[73];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// A three-slot holder array is installed before the string table is built;
		// resolveDownloadFile may later replace it with a two-slot array.
		Placeholder[] initialHolders = new Placeholder[3];
		char chunkLength = '\u0011';
		int position = -1;
		setHolders(initialHolders);
		int key = 106;
		boolean lastBlock = false;
		// Reads length-prefixed chunks, the first length 0x11 and each later one the char after
		// the previous chunk. Each char is XORed with key ^ mask, and the mask cycles through
		// seven values; the second block restarts with key 62 and length 0x17.
		while (true) {
			position++;
			if (position >= data.length()) break;
			char[] chars = data.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 26;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0017';
			position = -1;
			key = 62;
			lastBlock = true;
		}
		STRINGS = decoded;
		apiUrl = STRINGS[66];
		apiKey = STRINGS[44];
		cacheDuration = 1800000L;
		instance = null;
		enabled = true;
		modules = new ArrayList<FBModule>();
	}

	/**
	 * The instance is published before anything else so getInstance works right away. Any modules
	 * already in the shared list are disabled while the manager is enabled.
	 */
	public ModuleManager(FeatherBoard plugin) {
		setPlugin(plugin);
		ModuleManager.setInstance(this);

		if (!ModuleManager.enabled)
			return;
		disableModules();
	}

	/**
	 * Check if the service locato is enabled
	 * 
	 * @return Is enabled
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Enable or disable the module manager
	 * 
	 * @param status
	 *            Enable status
	 */
	public static void setEnabled(boolean status) {
		ModuleManager.enabled = status;
	}

	public void registerModule(FBModule module) {
		modules.add(module);
	}

	/**
	 * Disable modules
	 * 
	 */
	public void disableModules() {
		// An empty list returns without logging.
		if (modules.size() == 0)
			return;
		Log.info(STRINGS[30]);

		for (FBModule module : modules) {
			try {
				// Each failure is printed on its own, so the remaining modules are still disabled.
				module.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Update all modules
	 * 
	 */
	public void updateModules() {
		try {
			WebUtil.resetUrlHandler();

			// Installed modules
			Log.info(STRINGS[34]);

			// Remove duplicates
			Collection<FBModule> mSet = new HashSet<FBModule>(modules);
			List<ModuleProfile> validModules = new ArrayList<ModuleProfile>();
			for (FBModule m : mSet) {
				// starting updater
				if (m.getVersion() != null && m.isModule()
						&& !m.getVersion().equals("")) {

					ModuleProfile profile = this.findMatchingPlugin(m);
					if (profile != null) {
						validModules.add(profile);
						// No version offered (the version fetch gave none)
						if (profile.getEntries().isEmpty())
							continue;
						ModuleInfo info = profile.getEntries().get(0);
						Version2 oldVersion = new Version2(
								info.getTitle());
						Version2 newVersion = new Version2(
								m.getVersion());
						// The replace branch runs when the installed version, compared with
						// Version2.compareTo, is above the title of the catalogue's entry 0.
						if ((newVersion.compareTo(oldVersion) > 0)
								|| m.getVersion().equals("")) {
							// Can update module

							// Delete module and unload classes
							try {
								ConstraintHolder result = info.getHandler();
								// isLocked() is the same test enableModule uses to decide whether
								// a module may be enabled.
								if (result.isLocked()) {
									// Delete old module and unload
									String prefix = CommandHelp.getPrefix(
											false, null);
									String moduleName = profile.getVersion();
									String owner = profile.getDescription();
									String newV = info.getTitle();
									Log.sendConsole(prefix + STRINGS[18]
											+ moduleName + STRINGS[35] + owner
											+ STRINGS[68] + newV + STRINGS[6]);
									// The old module is disabled and its class loader closed
									// before the download, which reuses the installed jar's file
									// name.
									this.unloadModule(m);
									File downloadFile = this
											.resolveDownloadFile(info, m
													.getJarFile().getName());
									// Reload module (also enables)
									loadModulesFromJar(downloadFile);
								} else {
									// Otherwise look for an older version
									// that passes its constraints
									for (int i = 1; i < profile.getEntries()
											.size(); i++) {
										ModuleInfo olderInfo = profile
												.getEntries().get(i);
										if (olderInfo.getHandler().isLocked()) {
											// Delete old module and unload
											String prefix = CommandHelp
													.getPrefix(false, null);
											String moduleName = profile
													.getVersion();
											String owner = profile
													.getDescription();
											String newV = olderInfo.getTitle();
											Log.sendConsole(prefix
													+ STRINGS[26] + moduleName
													+ STRINGS[50] + owner
													+ STRINGS[16] + newV
													+ STRINGS[14]);
											this.unloadModule(m);
											File downloadFile = this
													.resolveDownloadFile(
															olderInfo,
															m.getJarFile()
																	.getName());
											// Reload module (also enables)
											loadModulesFromJar(downloadFile);
											break;
										}
									}

								}

							} catch (Exception eh) {
								// A failure is logged per module, so the loop goes on with the
								// others.
								Log.error(STRINGS[72] + profile.getVersion()
										+ STRINGS[37]);
								eh.printStackTrace();
							}
						}
					}
				}
			}
			// Modules not installed
			Iterator<ModuleProfile> iterator = this.getPluginList().iterator();
			while (iterator.hasNext()) {
				ModuleProfile m = iterator.next();
				if (!validModules.contains(m)) {
					if (!m.isEnabled()) { // Skip disabled plugins
						continue;
					}
					if (m.getDefaultEntry() != null) {
						Log.info(STRINGS[4] + m.getVersion() + STRINGS[48]);

						File downloadedFile = this.resolveDownloadFile(
								m.getDefaultEntry(), m.getVersion()
										+ STRINGS[32]);
						if (downloadedFile != null) {
							Log.info(STRINGS[3] + m.getVersion() + STRINGS[51]);
							this.loadModulesFromJar(downloadedFile);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.error(STRINGS[27]);
			e.printStackTrace();
		}

	}

	/**
	 * onDisable runs first, then the module's class loader is closed and the module leaves the
	 * shared list. The cast requires a module loaded through a URLClassLoader, as
	 * loadModulesFromJar does.
	 */
	public void unloadModule(FBModule module) throws IOException {
		module.onDisable();
		((URLClassLoader) module.getClass().getClassLoader()).close();
		modules.remove(module);

	}

	/**
	 * Returns false for modules not loaded from jars or without a jar file. Otherwise it calls
	 * onDelete, unloads the module and returns the result of File.delete.
	 */
	public boolean deleteModule(FBModule module) throws IOException {
		if (!module.isModule()) {
			return false;
		}
		if (module.getJarFile() != null) {
			module.onDelete();
			unloadModule(module);
			return module.getJarFile().delete();
		}
		return false;
	}

	/**
	 * Loads every plain file in the data folder whose name ends with the suffix in STRINGS[8]; a
	 * missing folder is created instead.
	 */
	public void cleanModuleFolder() {
		try {
			File dirFile = getPlugin().getDataFile();
			if (dirFile.exists() && dirFile.isDirectory()) {
				File[] files = dirFile.listFiles();
				for (File f : files) {
					if (f.isDirectory())
						continue;

					if (f.getName().endsWith(STRINGS[8])) {
						loadModulesFromJar(f);
					}

				}
			} else {
				dirFile.mkdirs();
			}
		} catch (Exception e) {
			Log.error(STRINGS[71]);
			e.printStackTrace();
		}
	}

	public void loadModulesFromJar(File jarFile) {
		try {
			JarFile jar = new JarFile(jarFile);
			Enumeration<JarEntry> e = jar.entries();

			// The jar's path is wrapped into a class-loader URL. The parent is this class's
			// loader, so module classes can see the plugin's API types.
			URL[] urls = { new URL(STRINGS[38] + jarFile.getPath()
					+ STRINGS[21]) };
			URLClassLoader cl = URLClassLoader.newInstance(urls, getClass()
					.getClassLoader());

			List<Class<?>> fbModules = new ArrayList<Class<?>>();
			while (e.hasMoreElements()) {
				try {
					JarEntry je = e.nextElement();
					if (je.isDirectory() || !je.getName().endsWith(STRINGS[5]))
						continue;

					// The last six characters of the entry name are cut and slashes become dots to
					// form the name passed to Class.forName.
					String className = je.getName().substring(0,
							je.getName().length() - 6);
					// Initialising during the scan runs static initialisers. Any Throwable, such
					// as a missing dependency class, skips only that entry.
					Class<?> clazz = Class.forName(className.replace('/', '.'),
							true, cl);
					if (FBModule.class.isAssignableFrom(clazz)) {
						fbModules.add(clazz);
					}
				} catch (Throwable ignored) {
					// Entries that can not be loaded are skipped
				}

			}
			// The jar file is closed after the scan, but the class loader stays open because the
			// instances below are created through it.
			jar.close();

			for (Class<?> fbModule : fbModules) {
				// Each module class needs a public no-argument constructor. A failure here jumps
				// to the outer catch and leaves the jar's remaining classes unhandled.
				FBModule module = (FBModule) fbModule.getConstructor()
						.newInstance();
				module.setJarFile(jarFile);
				module.setModule(true);

				// The identifier is the module id, or the jar file name when the id is empty; it
				// is used only in the enable log line.
				String identifier = module.getId().equals("") ? ""
						+ jarFile.getName() + "" : module.getId();
				// On a failed enable the module is removed, the class loader is closed and the jar
				// file is deleted.
				if (!enableModule(module, identifier)) {
					// FAILED => Delete
					Log.error(STRINGS[11] + jarFile.getName());
					modules.remove(module);
					cl.close();
					jarFile.delete();
				}

			}

		} catch (Exception ex) {
			Log.severe(STRINGS[20] + jarFile.getName());
			ex.printStackTrace();
		}
	}

	/**
	 * Enable module
	 * 
	 * @param module
	 *            Module object
	 * @param identifier
	 *            Unique ID
	 * @return Module enabled
	 */
	public boolean enableModule(FBModule module, String identifier) throws Exception {

		Class<? extends FBModule> clazz = module.getClass();
		List<ModuleConstraint> constraints = new ArrayList<ModuleConstraint>();
		String moduleName = "";
		// A ModuleName value is kept only while no name is set, whereas ModuleActionName always
		// overwrites, so an action name wins whatever the annotation order.
		for (Annotation annotation : clazz.getAnnotations()) {
			// Process annotations if present
			if (annotation instanceof ModuleConstraint) {
				constraints.add((ModuleConstraint) annotation);
			} else if (annotation instanceof ModuleConstraints) {
				for (ModuleConstraint con : ((ModuleConstraints) annotation)
						.value()) {
					constraints.add(con);
				}
			} else if (annotation instanceof ModuleName) {
				if (moduleName.equals("")) {
					moduleName = ((ModuleName) annotation).value();
				}
			} else if (annotation instanceof ModuleActionName) {
				moduleName = ((ModuleActionName) annotation).value();
			}
		}

		ConstraintHolder result = evaluateConstraints(constraints);

		String author = module.getAuthor() != null ? module.getAuthor()
				: STRINGS[67];

		if (result.isLocked()) {
			module.setEnabled(true);
			module.onEnable();
			Log.info(STRINGS[12] + identifier + STRINGS[65] + author);
			return true;
		}
		// The failing constraint's type is mapped through the ordinal table to choose the console
		// message. Every branch from here returns false.
		switch (ConstraintTypeOrdinals.constraintOrdinals[result.getConstraint().type()
				.ordinal()]) {
		case 1:
			Log.sendConsole(CommandHelp.getPrefix(false, null) + STRINGS[45]
					+ moduleName + STRINGS[1]
					+ result.getConstraint().value() + "");
			return false;
		case 2:
			Log.sendConsole(CommandHelp.getPrefix(false, null) + STRINGS[39]
					+ moduleName + STRINGS[54]
					+ result.getConstraint().value() + STRINGS[55]);
			return false;
		case 3:
		case 4:
		case 5:
		case 6:
			// For types 3 to 6, the message names the plugin found by an earlier presence
			// constraint when there is one, and otherwise shows the constraint value.
			if (result.getPlugin() != null) {
				Log.sendConsole(CommandHelp.getPrefix(false, null)
						+ STRINGS[39] + moduleName + STRINGS[52]
						+ result.getPlugin().getName());
				return false;
			}
			Log.sendConsole(CommandHelp.getPrefix(false, null) + STRINGS[39]
					+ moduleName + STRINGS[41]
					+ result.getConstraint().value() + STRINGS[61]);
			return false;
		case 7:
			Log.sendConsole(CommandHelp.getPrefix(false, null) + STRINGS[39]
					+ moduleName + STRINGS[19]
					+ result.getConstraint().value() + STRINGS[25]);
			return false;
		default:
			return false;
		}
	}

	/**
	 * Find matching plugin to fb module
	 * 
	 * @param module
	 *            FB module
	 * @return Matching plugin profile
	 */
	public ModuleProfile findMatchingPlugin(FBModule module) throws Exception {
		List<ModuleProfile> plugins = this.getPluginList();
		for (ModuleProfile plugin : plugins) {
			if (plugin.getVersion().equalsIgnoreCase(module.getName())) {
				if (plugin.getDescription()
						.equalsIgnoreCase(module.getAuthor()))
					return plugin;
			}
		}
		// No found
		return null;
	}

	/**
	 * Check if a module is up to date with its catalogue profile
	 * 
	 * @param module
	 *            FB module
	 * @return No newer version in the catalogue
	 */
	public boolean checkModule(FBModule module) throws Exception {
		ModuleProfile profile = this.findMatchingPlugin(module);
		if (profile == null || profile.getEntries().isEmpty())
			return true;
		return new Version2(module.getVersion()).compareTo(new Version2(
				profile.getEntries().get(0).getTitle())) <= 0;
	}

	/**
	 * Get plugin by name identifier
	 * 
	 * @param name
	 *            name
	 * @return Plugin in profile
	 */
	public ModuleProfile findPluginByName(String name) throws Exception {
		List<ModuleProfile> plugins = this.getPluginList();
		for (ModuleProfile plugin : plugins) {
			if (plugin.getVersion().equalsIgnoreCase(name))
				return plugin;
		}
		// No found
		return null;
	}

	public static ModuleManager getInstance() {
		return instance;
	}

	public static void setInstance(ModuleManager instance) {
		ModuleManager.instance = instance;
	}

	/**
	 * Get module by name
	 * 
	 * @param name
	 *            Name identifier
	 * @return Module or <b>null</b> if no found
	 */
	public FBModule getModuleByName(String name) {
		Iterator<FBModule> it = modules.iterator();
		while (it.hasNext()) {
			FBModule module = it.next();
			if (module.getName().equalsIgnoreCase(name))
				return module;
		}

		return null;
	}

	/**
	 * Get loaded FBModule instance for plugin profile
	 * 
	 * @param plugin
	 *            Plugin profile
	 * @return Module instance or <b>null</b> if not registered
	 */
	public FBModule getModuleForPlugin(ModuleProfile plugin) {
		Iterator<FBModule> it = modules.iterator();
		while (it.hasNext()) {
			FBModule module = it.next();
			if (module.getName().equalsIgnoreCase(plugin.getVersion())) {
				if (module.getAuthor()
						.equalsIgnoreCase(plugin.getDescription()))
					return module;
			}
			if (module.getId().equalsIgnoreCase(plugin.getName()))
				return module;
		}

		return null;
	}

	/**
	 * Evaluate constraints
	 * 
	 * @param constraints
	 *            To evaluate
	 * @return Lock status
	 */
	public ConstraintHolder evaluateConstraints(List<ModuleConstraint> constraints) {
		// p carries the plugin found by a presence constraint into later checks. Version,
		// main-class and author constraints therefore need a presence constraint listed before
		// them, or they fail with p null.
		Plugin p = null;
		for (ModuleConstraint constraint : constraints) {
			boolean passed = false;
			switch (ConstraintTypeOrdinals.constraintOrdinals[constraint.type().ordinal()]) {
			case 1:
				// Check the version of this plugin
				Version2 pluginVersion = new Version2(this.getPlugin()
						.getDescription().getVersion());
				Version2 constraintVersion = new Version2(
						constraint.value());

				// Fails when the required version compares below this plugin's version. For
				// example, a value of 2.0 against a plugin at 2.1 fails.
				if (constraintVersion.compareTo(pluginVersion) < 0)
					return new ConstraintHolder(constraint,p);
				passed = true;
				break;
			case 2:
				// Check if other plugin exists
				boolean hasName = PluginLookup.isPluginPresent(constraint
						.value());
				// If the plugin is absent but an earlier constraint already found one, passed
				// stays false and the loop stops with no failing constraint.
				if (hasName) {
					p = PluginLookup.getPlugin(constraint.value());
					passed = true;
				} else if (p == null) {
					return new ConstraintHolder(constraint,p);
				}
				break;
			case 3:
				// Check if the other plugin version starts with the value
				if (p == null)
					return new ConstraintHolder(constraint,p);

				if (!p.getDescription().getVersion()
						.startsWith(constraint.value()))
					return new ConstraintHolder(constraint,p);
				passed = true;
				break;
			case 4:
				// Check the main class of the other plugin
				if (p == null)
					return new ConstraintHolder(constraint,p);

				if (!p.getDescription().getMain().contains(constraint.value()))
					return new ConstraintHolder(constraint,p);
				passed = true;
				break;
			case 5:
				// Compare the version of the other plugin
				if (p == null)
					return new ConstraintHolder(constraint,p);
				// This check passes only when compareVersion returns exactly -1; the type-6 check
				// below fails on any negative result.
				if (new Version2(constraint.value())
						.compareVersion(new Version2(p.getDescription()
								.getVersion())) != -1)
					return new ConstraintHolder(constraint,p);
				passed = true;
				break;
			case 6:
				// Compare the version of the other plugin
				if (p == null)
					return new ConstraintHolder(constraint,p);
				if (new Version2(constraint.value())
						.compareVersion(new Version2(p.getDescription()
								.getVersion())) < 0)
					return new ConstraintHolder(constraint,p);
				passed = true;
				break;
			case 8:
				if (p == null)
					return new ConstraintHolder(constraint,p);
				// Only the first author is checked
				if (p.getDescription().getAuthors().size() > 0) {
					if (!p.getDescription().getAuthors().get(0)
							.startsWith(constraint.value())) {
						return new ConstraintHolder(constraint,p);
					}
				} else {
					return new ConstraintHolder(constraint,p);
				}
				passed = true;
				break;
			}
			// Any other outcome ends the evaluation
			if (!passed)
				break;
		}
		// A holder with a null constraint means no check failed; it still carries the last plugin
		// found.
		return new ConstraintHolder(null,p);
	}

	/**
	 * Fetch versions of plugin
	 * 
	 * @param plugin
	 *            Plugin profile
	 * @return List of versions
	 */
	public List<ModuleInfo> fetchVersions(ModuleProfile plugin) throws Exception {
		List<ModuleInfo> plugins = new ArrayList<ModuleInfo>();

		String url = apiUrl + STRINGS[64] + plugin.getName() + STRINGS[33];
		String json = new HttpRequest(url).execute().getName();

		// Parse json contents
		JSONParser parser = new JSONParser();
		// If the key in STRINGS[53] is present, the status field is read; any status other than 1
		// returns an empty list. Each result object becomes a ModuleInfo owned by the profile.
		JSONObject object = (JSONObject) parser.parse(json);
		if (object.containsKey(STRINGS[53])) {
			long status = Long.parseLong(String.valueOf(object
					.get(STRINGS[60])));
			if (status != 1L) {
				return plugins;
			}
		}
		JSONArray results = (JSONArray) object.get(STRINGS[31]);

		for (Object resultObject : results) {
			ModuleInfo moduleInfo = new ModuleInfo(
					(JSONObject) resultObject);
			moduleInfo.setOwner(plugin);
			plugins.add(moduleInfo);
		}
		return plugins;
	}

	public boolean isCacheExpired() {
		// True while the cache is non-empty and fresh. For example, after an update at time t it
		// stays true until t + 1,800,000 ms.
		return (getCachedPlugins().size() != 0)
				&& (System.currentTimeMillis() < getLastUpdate()
						+ cacheDuration.longValue());
	}

	public List<ModuleProfile> getPluginList() throws Exception {
		// The refresh condition is the exact complement of isCacheExpired. While the cache is
		// fresh, the same list object is returned without a request.
		if ((getCachedPlugins().size() == 0)
				|| (System.currentTimeMillis() >= getLastUpdate()
						+ cacheDuration.longValue())) {
			Log.info(STRINGS[7]);
		} else {
			return getCachedPlugins();
		}

		List<ModuleProfile> plugins = new ArrayList<ModuleProfile>();

		JSONParser parser = new JSONParser();

		WebUtil.resetUrlHandler();

		String encodedName = URLEncoder.encode(plugin.getName(), STRINGS[23]);
		String encodedVersion = URLEncoder.encode(plugin.getDescription()
				.getVersion(), STRINGS[23]);
		String encodedHash = URLEncoder.encode(
				FileHasher.digestFileDefault(plugin.getFile()), STRINGS[23]);
		String encodedIdentifier = URLEncoder.encode(Constants.ID,
				STRINGS[23]);
		String encodedChecker = URLEncoder.encode(
				ClassUtils.getClassName(LicenseChecker.class), STRINGS[23]);
		String encodedInspector = URLEncoder.encode(
				ClassUtils.getClassName(JarInspector.class), STRINGS[23]);
		int entryCount = JarInspector.countZipEntries(plugin.getFile());
		// The build stamp is trimmed by three chars at each end; a stamp of length 10 keeps its
		// middle four chars, and one shorter than 6 throws.
		String encodedSignature = URLEncoder.encode(CommandHelp.buildStamp
				.substring(3, CommandHelp.buildStamp.length() - 3), STRINGS[23]);
		String encodedProperty = URLEncoder.encode(
				System.getProperty(STRINGS[42]), STRINGS[23]);
		String params = STRINGS[62] + encodedName + STRINGS[22]
				+ encodedVersion + STRINGS[40] + encodedHash + STRINGS[28]
				+ encodedIdentifier + STRINGS[24] + encodedChecker
				+ STRINGS[0] + encodedInspector + STRINGS[56] + entryCount
				+ STRINGS[17] + encodedSignature + STRINGS[15]
				+ encodedProperty;
		String url = apiUrl + STRINGS[13] + apiKey + STRINGS[49] + params;
		// The value of execute().getName() is parsed as the JSON response.
		String jsonData = new HttpRequest(url).execute().getName();
		JSONObject object = (JSONObject) parser.parse(jsonData);

		if (object.containsKey(STRINGS[60])) {
			long status = Long.parseLong(String.valueOf(object
					.get(STRINGS[60])));
			if (status != 1L) {
				return plugins;
			}
		}
		JSONArray results = (JSONArray) object.get(STRINGS[43]);

		// Each profile triggers its own fetchVersions request, so a catalogue of n profiles costs
		// n + 1 requests.
		for (Object resultObject : results) {
			ModuleProfile pluginInfo = new ModuleProfile(
					(JSONObject) resultObject);
			pluginInfo.setEntries(fetchVersions(pluginInfo));
			plugins.add(pluginInfo);
		}

		// The cache and timestamp change only after every request succeeds; an exception leaves
		// the previous cache in place.
		Collections.sort(plugins);
		this.setCachedPlugins(plugins);
		this.setLastUpdate(System.currentTimeMillis());
		return plugins;
	}

	/**
	 * Download file to location
	 * 
	 * @param plugin
	 *            Plugin info
	 * @param filename
	 *            Custom filename
	 * @return Location of downloaded file
	 */
	public File resolveDownloadFile(ModuleInfo plugin, String filename)
			throws Exception {
		File dataFolder = ((FeatherBoard) FeatherBoard.getInstance())
				.getDataFile();

		FeatherBoardPlugin p = FeatherBoardPlugin.getInstance();

		// The query carries the same kind of fields as getPluginList, taken from the
		// FeatherBoardPlugin instance.
		String encodedName = URLEncoder.encode(p.getName(), STRINGS[63]);
		String encodedVersion = URLEncoder.encode(p.getDescription()
				.getVersion(), STRINGS[23]);
		String encodedHash = URLEncoder.encode(
				FileHasher.digestFileDefault(p.getFile()), STRINGS[23]);
		String encodedIdentifier = URLEncoder.encode(Constants.ID,
				STRINGS[23]);
		String encodedChecker = URLEncoder.encode(
				ClassUtils.getClassName(LicenseChecker.class), STRINGS[23]);
		String encodedInspector = URLEncoder.encode(
				ClassUtils.getClassName(JarInspector.class), STRINGS[23]);
		int entryCount = JarInspector.countZipEntries(p.getFile());
		String encodedSignature = URLEncoder.encode(CommandHelp.buildStamp
				.substring(3, CommandHelp.buildStamp.length() - 3), STRINGS[23]);
		String encodedProperty = URLEncoder.encode(
				System.getProperty(STRINGS[58]), STRINGS[23]);

		String params = STRINGS[29] + encodedName + STRINGS[46]
				+ encodedVersion + STRINGS[2] + encodedHash + STRINGS[47]
				+ encodedIdentifier + STRINGS[9] + encodedChecker
				+ STRINGS[69] + encodedInspector + STRINGS[59] + entryCount
				+ STRINGS[36] + encodedSignature + STRINGS[70]
				+ encodedProperty;

		// Without a given name, the file is named after the owning profile's getVersion() in lower
		// case, plus the suffix in STRINGS[32].
		if (filename == null) {
			filename = plugin.getOwner().getVersion().toLowerCase()
					+ STRINGS[32];
		}

		File inputFile = new File(dataFolder, filename);

		// Download file to location
		WebUtil.downloadFile(apiUrl + STRINGS[10] + plugin.getUniqueId()
				+ STRINGS[57] + params, inputFile.getAbsolutePath());

		// When Placeholder.current() is null, the holder array is replaced with a new two-slot
		// array.
		if (Placeholder.current() == null) {
			setHolders(new Placeholder[2]);
		}
		return inputFile;
	}

	// GETTERS AND SETTERS

	public List<ModuleProfile> getCachedPlugins() {
		// Sorts in place on every call, so callers get the same list object in sorted order.
		Collections.sort(cachedPlugins);
		return cachedPlugins;
	}

	public void setCachedPlugins(List<ModuleProfile> cachedPlugins) {
		this.cachedPlugins = cachedPlugins;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public FeatherBoard getPlugin() {
		return plugin;
	}

	public void setPlugin(FeatherBoard plugin) {
		this.plugin = plugin;
	}

	public static void setHolders(Placeholder[] holders) {
		ModuleManager.holders = holders;
	}

	public static Placeholder[] getHolders() {
		return holders;
	}
}
