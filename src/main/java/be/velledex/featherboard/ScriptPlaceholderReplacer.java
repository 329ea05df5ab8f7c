package be.velledex.featherboard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class ScriptPlaceholderReplacer extends Placeholder {
	private List<String> lines = new ArrayList<String>();
	private String script = "";
	private Map<String, String> replacements = new HashMap<String, String>();

	private ScriptEngine engine = null;
	private ScriptContext scriptContext = null;

	private static Pattern placeholderPattern;

	private static final String[] decodedStrings;

	static {
		String[] strings = new String[29];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0006';
		int key = 105;
		boolean secondPart = false;
		int index = -1;
		while (true) {
			index++;
			if (index >= encoded.length()) break;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			// every character is xored with the key and a value cycling over seven constants
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 85;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 40;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			strings[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < encodedLength) {
				// the next chunk's length is stored right before it
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the second encoded block uses another key
			secondPart = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\b';
			key = 14;
			index = -1;
		}
		decodedStrings = strings;
		placeholderPattern = Pattern.compile(decodedStrings[3]);
	}

	public ScriptPlaceholderReplacer(String placeholder, DataFile file) {
		super(placeholder);
		
		String globalPrefix = TextTemplate.getGlobalPrefix();
		List<String> lines = file.getConfig().getStringList(decodedStrings[25]);
		Map<String, String> replacements = new HashMap<String, String>();

		ConfigurationSection placeholderSection = file.getConfig().getConfigurationSection(decodedStrings[5]);
		if (placeholderSection != null) {
			ConfigurationSection replacementsCs = placeholderSection.getConfigurationSection(decodedStrings[12]);
			if (replacementsCs != null) {
				for (String replacementKey : replacementsCs.getKeys(false)) {
					replacements.put(replacementKey, replacementsCs.getString(replacementKey));
				}
			}
			if (placeholderSection.contains(decodedStrings[2])) {
				setDescription(placeholderSection.getString(decodedStrings[19]));
			}
			if (placeholderSection.contains(decodedStrings[14])) {
				setMultiLine(placeholderSection.getBoolean(decodedStrings[15]));
			}
			if (placeholderSection.contains(decodedStrings[21])) {
				setDynamic(placeholderSection.getBoolean(decodedStrings[22]));
			}
			if (placeholderSection.contains(decodedStrings[17])) {
				setDynamic(placeholderSection.getBoolean(decodedStrings[23]));
			}
		}
		setLines(lines);
		setReplacements(replacements);

		try {
			Class<?> factoryClass = Class.forName(decodedStrings[9]);
			Object factoryObject = factoryClass.getDeclaredConstructor().newInstance();
			Method getEngine = factoryClass.getMethod(decodedStrings[10]);
			engine = (ScriptEngine) getEngine.invoke(factoryObject);
			engine.getBindings(ScriptContext.ENGINE_SCOPE);
			scriptContext = engine.getContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without an engine the scripts are not run (see evaluate)
		if (scriptContext != null) {
			scriptContext.getBindings(ScriptContext.ENGINE_SCOPE)
					.put(decodedStrings[20], file.getFile().getAbsolutePath());
			scriptContext.getBindings(ScriptContext.ENGINE_SCOPE)
					.put(decodedStrings[26], file.getFile().getParent());
			scriptContext.getBindings(ScriptContext.ENGINE_SCOPE).put(decodedStrings[27], placeholderSection);
		}
		if (file.getConfig().contains(decodedStrings[16])) {
			setScript(file.getConfig().getString(decodedStrings[24]));
			Object result = evaluate(getScript());
			if (result != null) {
				if (getLines().size() == 0) {
					if (result instanceof String) {
						lines.add((String) result);
					} else if (result instanceof Object[]) {
						for (Object object : (Object[]) result) {
							lines.add((String) object);
						}
					} else {
						Log.info(decodedStrings[7] + result.getClass().toString());
					}
				}
			}
		}
	} 

	@Override
	public void bind(RenderContext context, Player player, ScriptEngine engine) {
		context.putValue(decodedStrings[8], player);
	}

	@Override
	public List<String> resolve(String line, Map<String, String> playerPlaceholders, TextTemplate template) throws Exception {
		String globalPrefix = TextTemplate.getGlobalPrefix();
		List<String> newLines = new ArrayList<String>();
		RenderContext context = template.getContext();
		Object player = context.getValue(decodedStrings[8]);
		if (player != null && engine != null) {
			engine.put(decodedStrings[4], player);
		}
		Iterator<String> linesIterator = new ArrayList<String>(getLines()).iterator();
		while (linesIterator.hasNext()) {
			String currentLine = linesIterator.next();
			for (String replacementsKey : replacements.keySet()) {
				if (currentLine.toLowerCase()
						.contains("" + replacementsKey.toLowerCase() + "")) {
					String replaceVal = replacements.get(replacementsKey);
					if (playerPlaceholders.containsKey(replacementsKey.toLowerCase())) {
						replaceVal = playerPlaceholders.get(replacementsKey.toLowerCase());
					}
					currentLine = currentLine.replace(
							"" + replacementsKey.toLowerCase() + "", replaceVal);
				}
			}
			String currentLineTemp = currentLine.replace(decodedStrings[1], line);
			Matcher matcher = placeholderPattern.matcher(currentLineTemp);
			// The lines this line gives: each script placeholder is filled in all of them
			List<String> expandedLines = new ArrayList<String>();
			expandedLines.add(currentLineTemp);
			while (matcher.find()) {
				Object result = evaluate(matcher.group(1));
				List<String> previousLines = expandedLines;
				expandedLines = new ArrayList<String>();
				for (String lineTemp : previousLines) {
					if (result != null) {
						if (result instanceof String) {
							expandedLines.add(lineTemp.replace(matcher.group(0), (String) result));
						} else if (result instanceof Object[]) {
							for (Object resultObj : (Object[]) result) {
								expandedLines.add(lineTemp.replace(matcher.group(0), resultObj.toString()));
							}
						} else {
							Log.info(decodedStrings[28] + result.getClass().toString());
						}
					} else {
						expandedLines.add(lineTemp.replace(matcher.group(0), ""));
					}
				}
			}
			newLines.addAll(expandedLines);

		}
		return newLines;
	}

	public Object evaluate(String script) {
		String globalPrefix = TextTemplate.getGlobalPrefix();
		if (engine != null) {
			Object result = null;
			try {
				result = engine.eval(script, scriptContext);
			} catch (final ScriptException e) {
				Log.error(decodedStrings[18]);
				e.printStackTrace();
			}
			return unwrapResult(result);
		} else {
			Log.info(decodedStrings[6] + engine);
			return null;
		}

	}

	private static Object unwrapResult(final Object result) {
		if (result == null) {
			return null;
		} else if (result instanceof Bindings) {
			try {
				Class<?> bindings = Class.forName(decodedStrings[11]);
				if (bindings.isAssignableFrom(result.getClass())) {
					Object isArray = bindings.getMethod(decodedStrings[13]).invoke(result);
					if (isArray != null && isArray.equals(true)) {
						final Object values = bindings.getMethod(decodedStrings[0]).invoke(result);
						if (values instanceof Collection) {
							return ((Collection<?>) values).toArray(new Object[0]);
						}
					}
				}
			} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				// fall back to the plain checks below
			}
		}
		if (result instanceof List<?>) {
			return ((List<?>) result).toArray(new Object[0]);
		}
		return result;
	}

	public List<String> getLines() {
		return lines;
	}

	public void setLines(List<String> lines) {
		this.lines = lines;
	}

	public void setReplacements(Map<String, String> replacements) {
		this.replacements = replacements;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;

	}
}
