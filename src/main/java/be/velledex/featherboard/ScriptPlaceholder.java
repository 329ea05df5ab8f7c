package be.velledex.featherboard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;

import org.bukkit.entity.Player;

public class ScriptPlaceholder extends Placeholder {
	private ScriptEngine scriptEngine = null;

	public ScriptPlaceholder() {
		super(strings[9]);
		setMultiLine(true);
		Class<?> factoryClass;
		try {
			factoryClass = Class.forName(strings[7]);

			Object factory = factoryClass.getDeclaredConstructor().newInstance();

			Method engineMethod = factoryClass.getMethod(strings[8]);
			scriptEngine = (ScriptEngine) engineMethod.invoke(factory);

			scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<String> resolve(String variable, Map<String, String> data, TextTemplate textTemplate) throws Exception {
		String identifier = "";
		if (data.containsKey(strings[1])) {
			identifier = data.get(strings[5]);
		}
		ScriptEngine engine = this.scriptEngine;

		Object scriptContext = textTemplate.getContext().getValue(strings[2]);
		if (scriptContext != null) {
			engine = (ScriptEngine) scriptContext;
		}
		Object evaluationscope = textTemplate.getContext().getValue(strings[10]);

		if (evaluationscope != null) {
			engine.put(strings[3], evaluationscope);
		}

		List<String> result = new ArrayList<String>();
		Object obj;
		try {
			if (identifier.equals("")) {
				Object evalResult = unwrapResult(engine.eval(variable));
				if (evalResult != null) {
					if (evalResult instanceof Object[]) {
						for (Object value : ((Object[]) evalResult)) {
							result.add(value.toString());
						}
					} else
						result.add(evalResult.toString());
				}
				return result;
			}
			// Check if string array
			engine.eval(variable);
			obj = engine.get(identifier);
			if (obj instanceof String[]) {
				for (String str : (String[]) engine.get(identifier)) {
					if (str != null)
						result.add(str);
				}
				return result;
			}

			obj = engine.get(identifier);
			result.add(obj.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			result.add(variable);
		}

		return result;
	}

	@Override
	public void bind(RenderContext context, Player player, ScriptEngine engine) {
		context.putValue(strings[2], engine);
		context.putValue(strings[10], player);
	}

	private static Object unwrapResult(Object o) throws Exception {
		if (o == null)
			return null;
		if (o instanceof Bindings) {
			try {
				Class<?> bindingsClass = Class.forName(strings[0]);
				if (bindingsClass.isAssignableFrom(o.getClass())) {
					Object flag = bindingsClass.getMethod(strings[6]).invoke(o);
					if (flag != null && flag.equals(true)) {
						Object values = bindingsClass.getMethod(strings[4]).invoke(o);
						if (values instanceof Collection) {
							return ((Collection<?>) values).toArray(new Object[0]);
						}
					}
				}
			} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				// Unsupported bindings type; fall through to the plain checks
			}
		}
		if (o instanceof List) {
			return ((List<?>) o).toArray(new Object[0]);
		}
		return o;
	}

	private static final String[] strings;

	static {
		// Decode the obfuscated string table
		String[] decoded = new String[11];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '4';
		int position = -1;
		int key = 85;
		boolean lastBlock = false;
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 116;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 79;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 54;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 77;
			lastBlock = true;
		}
		strings = decoded;
	}
}
