/*
 * Holds a scoreboard's settings, script text and constraints, and runs scripts on a Nashorn engine
 * built in the no-arg constructor. executeScript writes the storage file path, its parent
 * directory, the scoreboard and a copy of the setting values into the engine's own context,
 * evaluates the script, and passes the result through convert, which turns lists and some script
 * objects into Object arrays. Binding names, log messages and reflection targets come from a
 * string table filled once when the class loads. Because the engine's context is reused, values
 * bound by one call stay visible to later scripts until overwritten.
 */
package be.velledex.featherboard.api.scoreboard;

import be.velledex.featherboard.Log;
import be.velledex.featherboard.ScoreboardManager;
import be.velledex.featherboard.api.annotations.ModuleConstraint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.bukkit.configuration.ConfigurationSection;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * Metadata for scoreboards (scripts)
 */
public class ScoreboardMeta {
	/**
	 * Keyed by setting name, so setting a key that already exists replaces its entry.
	 */
	private Map<String, ScoreboardSetting> settings;
	private String scriptPre = null;
	private String scriptPost = null;
	private String compileScriptPre = null;
	private String compileScriptPost = null;
	private List<ModuleConstraint> constraints = new ArrayList<ModuleConstraint>();
	
	/**
	 * setEngine may replace it or set it to null, in which case executeScript logs a warning and
	 * returns null.
	 */
	private ScriptEngine engine = null;

	public ScoreboardMeta() {
		settings = new HashMap<String, ScoreboardSetting>();
		engine = new NashornScriptEngineFactory().getScriptEngine();
	}
	
	/**
	 * Loads the settings from a configuration section
	 */
	public ScoreboardMeta(ConfigurationSection meta) {
		// Runs the no-arg constructor first so the settings map and engine exist before the loop
		// fills them.
		this();
		// Only top-level keys are read, and each one is stored with the GUI flag set to true.
		for (String key : meta.getKeys(false)) {
			settings.put(key, new ScoreboardSetting(key, meta.get(key), true));
		}
	}
	
	public ScriptEngine getScriptEngine() {
		return engine;
	}
	
	public Object executeScript(String script, Scoreboard scoreboard) {
		try {
			if (this.engine != null) {
				ScriptContext context = this.engine.getContext();
				
				// Uses the engine's default context, which engine.put below also writes to, so all
				// four bindings land in the same engine scope.
				context.getBindings(ScriptContext.ENGINE_SCOPE).put(constants[9],
						scoreboard.getStorage().getFile().getAbsolutePath());
				context.getBindings(ScriptContext.ENGINE_SCOPE).put(constants[1],
						scoreboard.getStorage().getFile().getParent());
				this.engine.put(constants[6], scoreboard);
				// getSettingsMap builds a new map, so a script that replaces entries in it leaves
				// the stored settings unchanged.
				this.engine.put(constants[8], getSettingsMap());
				try {
					Object response = this.engine.eval(script, context);
					return convert(response);
				} catch (ScriptException ex) {
					// A script error is logged with its stack trace, and the method then returns
					// null instead of throwing.
					Log.error(constants[5]);
					ex.printStackTrace();
				}
			} else {
				Log.warning(constants[7] + ScoreboardManager.getInstance().getStatus());
			}
			return null;
		} catch (Throwable ex) {
			// Any other throwable, including checked exceptions from convert, leaves unwrapped and
			// undeclared through rethrow.
			throw rethrow(ex);
		}
	}
		/**
		 * Converts script results to plain arrays where possible
		 */
		private static Object convert(Object response) throws Exception {
			
			if (response == null) {
				return null;
			}
			// For script objects, a class named in the table is loaded and one of its no-arg
			// methods is called; only a result of true leads to a second call whose Collection
			// result becomes an array.
			if (response instanceof Bindings) {
				try {
					Class<?> reflectedClass = Class.forName(constants[3]);
					if (reflectedClass.isAssignableFrom(response.getClass())) {
						Method conditionMethod = reflectedClass.getMethod(constants[2]);
						Object result = conditionMethod.invoke(response);
						if (result != null && result.equals(true)) {
							Method collectionMethod = reflectedClass.getMethod(constants[4]);
							Object result2 = collectionMethod.invoke(response);
							if (result2 instanceof Collection<?>) {
								Collection<?> collection = (Collection<?>) result2;
								return collection.toArray(new Object[0]);
							}
						}
					}
				} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
						| IllegalArgumentException | InvocationTargetException e) {
					// Reflection failed, keep the original value
				}
			}
			// A list of three elements, for example, comes back as an Object[3]; values of any
			// other type are returned unchanged.
			if (response instanceof List) {
				// Convert list to an array
				List<?> list = (List<?>) response;
				return list.toArray(new Object[0]);
			}
			return response;
		}
	
	/**
	 * Set variable setting
	 */
	public void setSetting(String key, String value) {
		// Settings added through this overload are marked as not shown in the GUI.
		setSetting(key, value, false);
	}
	
	public void setSetting(String key, Object value, boolean gui) {
		settings.put(key, new ScoreboardSetting(key, value, gui));
	}
	
	public Map<String, Object> getSettingsMap() {
		Map<String, Object> settingsMap = new HashMap<String, Object>();
		// Reads each setting's current value, so the returned snapshot does not follow later
		// changes.
		for (String key : settings.keySet()) {
			settingsMap.put(key, settings.get(key).getValue());
		}
		return settingsMap;
	}

	/**
	 * Get scoreboard variable settings
	 * 
	 * @return List of scoreboard settings
	 */
	public List<ScoreboardSetting> getSettings() throws Exception {
		List<ScoreboardSetting> settingsList = new ArrayList<ScoreboardSetting>();
		// Order follows HashMap iteration, not insertion order.
		for (Map.Entry<String, ScoreboardSetting> entry : settings.entrySet()) {
			settingsList.add(entry.getValue());
		}
		return settingsList;
	}
	public String getScriptPre() {
		return scriptPre;
	}

	public void setScriptPre(String scriptPre) {
		this.scriptPre = scriptPre;
	}

	public String getScriptPost() {
		return scriptPost;
	}

	public void setScriptPost(String scriptPost) {
		this.scriptPost = scriptPost;
	}
	
	public List<ModuleConstraint> getConstraints() {
		// Returns the live list, so callers that change it change this meta's constraints.
		return constraints;
	}
	
	public void setConstraints(List<ModuleConstraint> constraints) {
		this.constraints = constraints;
	}
	
	/**
	 * Create a constraint instance from a string
	 * 
	 * @param constraint
	 *            String to be parsed
	 * @return always null
	 */
	public ModuleConstraint constraintFromString(String constraint) throws Exception {
		try {
			
			// A null argument fails here with a NullPointerException.
			if (constraint.contains("")) {
				String[] split = constraint.split("");
				String type = split[0];
				if (type.equalsIgnoreCase(constants[0])) {

				}

			}
			return null;
		} catch (SecurityException ex) {
			throw ex;
		}
	}

	public String getCompileScriptPost() {
		return compileScriptPost;
	}

	public void setCompileScriptPost(String compileScriptPost) {
		this.compileScriptPost = compileScriptPost;
	}

	public String getCompileScriptPre() {
		return compileScriptPre;
	}

	public void setCompileScriptPre(String compileScriptPre) {
		this.compileScriptPre = compileScriptPre;
	}

	public ScriptEngine getEngine() {
		return engine;
	}

	public void setEngine(ScriptEngine engine) {
		this.engine = engine;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the throwable leaves as-is without a throws clause, and
		// the RuntimeException return type lets callers write throw rethrow(ex).
		throw (T) thrown;
	}

	/**
	 * Filled only by the static block below; indexes 0 to 9 are used across the class.
	 */
	private static final String[] constants;

	// Decodes the packed string tables
	static {
		// Index starts at -1 because each pass increments it before reading a chunk.
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 6;
		int index = -1;
		int key = 32;
		boolean lastTable = false;
		while (true) {
			index++;
			if (index >= packed.length()) break;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 91;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 96;
						break;
					case 5:
						mask = 119;
						break;
					default:
						mask = 81;
						break;
				}
				// Each character is XORed with the table key combined with a mask chosen by its
				// position modulo 7.
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < packedLength) {
				// The character after a chunk gives the next chunk's length.
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastTable) {
				break;
			}
			// After the first table ends, the loop switches once to a second table with its own
			// key and a starting chunk length of 8, then stops when that one ends.
			lastTable = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 8;
			index = -1;
			key = 126;
		}
		constants = decoded;
	}
}
