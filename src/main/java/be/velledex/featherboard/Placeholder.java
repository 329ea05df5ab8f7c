package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;

import org.bukkit.entity.Player;

/**
 * FeatherBoard placeholder <br>
 * <br>
 * Base of the plug-in's own placeholders (text effects). In a line a
 * placeholder is a tag around the text it works on:
 * <code>&lt;name key=value key2="a value"&gt;text&lt;/name&gt;</code>. The
 * name is matched without regard to case, argument keys are lower-cased, and
 * tags may be nested: the inner ones are resolved first. A placeholder gives
 * one or more results; more than one are the frames of an animation.
 */
public abstract class Placeholder {
	/** Opening tag: name and arguments **/
	private static final Pattern OPEN_TAG = Pattern
			.compile("<([\\w-]+)((?:\\s+[\\w-]+=(?:\"[^\"]*\"|[^\\s\">]*))*)\\s*>");
	/** One argument of an opening tag **/
	private static final Pattern ARGUMENT = Pattern.compile("([\\w-]+)=(?:\"([^\"]*)\"|([^\\s\">]*))");

	/** Flags (set in normal running) **/
	private static Placeholder[] flags = new Placeholder[0];

	private final String name;
	private String description = "";
	private String identifier = "";
	private String defaultValue = "";
	/** Gives several results (frames) **/
	private boolean multiLine = false;
	/** Changes over time: the line is parsed again each cycle **/
	private boolean dynamic = false;
	/** Arguments and labels (name, description) **/
	private final List<PlaceholderEntry> entries = new ArrayList<PlaceholderEntry>();

	/**
	 * Create and register a placeholder
	 *
	 * @param name
	 *            Name matched in text
	 */
	public Placeholder(String name) {
		this.name = name;
		PlaceholderReplacer.getLinkedHashMap().put(name, this);
	}

	/**
	 * Resolve the placeholder
	 *
	 * @param text
	 *            Text inside the tag
	 * @param arguments
	 *            Tag arguments
	 * @param template
	 *            Template being rendered
	 * @return Results (frames)
	 */
	public abstract List<String> resolve(String text, Map<String, String> arguments, TextTemplate template)
			throws Exception;

	/**
	 * Put what this placeholder reads from a player's render context there
	 */
	public void bind(RenderContext context, Player player, ScriptEngine engine) {
	}

	/**
	 * Put what the registered placeholders read from a player's render
	 * context there
	 */
	public static void bindAll(RenderContext context, Player player, ScriptEngine engine) {
		for (Placeholder placeholder : PlaceholderReplacer.getLinkedHashMap().values()) {
			placeholder.bind(context, player, engine);
		}
	}

	/**
	 * Get the placeholders whose tag occurs in a text
	 *
	 * @param text
	 *            Text
	 * @return Placeholders
	 */
	public static List<Placeholder> findPlaceholders(String text) {
		List<Placeholder> found = new ArrayList<Placeholder>();
		Matcher open = OPEN_TAG.matcher(text);
		while (open.find()) {
			Placeholder placeholder = PlaceholderReplacer.getLinkedHashMap().get(open.group(1).toLowerCase());
			if (placeholder != null && !found.contains(placeholder)
					&& findClose(text, open.group(1), open.end()) >= 0) {
				found.add(placeholder);
			}
		}
		return found;
	}

	/**
	 * Resolve the tags in a text
	 *
	 * @param text
	 *            Text
	 * @param original
	 *            Template text before other plug-ins' placeholders were filled
	 *            in
	 * @param template
	 *            Template being rendered
	 * @param single
	 *            Only the first frame
	 * @return Frames (at least one)
	 */
	public static List<String> parse(String text, String original, TextTemplate template, boolean single) {
		List<String> frames = resolveFrames(text, template);
		return single ? frames.subList(0, 1) : frames;
	}

	/**
	 * Resolve the first complete tag, its inner text first, then the rest of
	 * the text. Frames of both are taken in turn; a placeholder that fails
	 * leaves its text as it is.
	 */
	private static List<String> resolveFrames(String text, TextTemplate template) {
		List<String> frames = new ArrayList<String>();
		Matcher open = OPEN_TAG.matcher(text);
		Placeholder placeholder = null;
		int close = -1;
		while (close < 0 && open.find()) {
			placeholder = PlaceholderReplacer.getLinkedHashMap().get(open.group(1).toLowerCase());
			if (placeholder != null) {
				close = findClose(text, open.group(1), open.end());
			}
		}
		if (close < 0) {
			frames.add(text);
			return frames;
		}
		Map<String, String> arguments = new HashMap<String, String>();
		Matcher argument = ARGUMENT.matcher(open.group(2));
		while (argument.find()) {
			arguments.put(argument.group(1).toLowerCase(),
					argument.group(2) != null ? argument.group(2) : argument.group(3));
		}
		List<String> results = new ArrayList<String>();
		for (String inner : resolveFrames(text.substring(open.end(), close), template)) {
			try {
				results.addAll(placeholder.resolve(inner, arguments, template));
			} catch (Exception e) {
				results.add(inner);
			}
		}
		if (results.isEmpty()) {
			results.add("");
		}
		String head = text.substring(0, open.start());
		List<String> tail = resolveFrames(text.substring(close + open.group(1).length() + 3), template);
		for (int i = 0; i < Math.max(results.size(), tail.size()); i++) {
			frames.add(head + results.get(i % results.size()) + tail.get(i % tail.size()));
		}
		return frames;
	}

	/**
	 * Find the closing tag that matches an opening tag
	 *
	 * @return Its position, or -1
	 */
	private static int findClose(String text, String name, int from) {
		Matcher tag = Pattern.compile("<(/?)" + Pattern.quote(name) + "(?=[\\s>])", Pattern.CASE_INSENSITIVE)
				.matcher(text);
		tag.region(from, text.length());
		int depth = 1;
		while (tag.find()) {
			if (tag.group(1).isEmpty()) {
				depth++;
			} else if (text.startsWith(">", tag.end()) && --depth == 0) {
				return tag.start();
			}
		}
		return -1;
	}

	/**
	 * Check if the placeholder changes over time
	 *
	 * @return Dynamic
	 */
	public boolean isDynamic() {
		return dynamic;
	}

	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Add an argument (name, description)
	 */
	public void addArgument(String name, String description) {
		entries.add(new PlaceholderEntry(this, name, description));
	}

	// Flags (obfuscation), read and set across the plug-in
	public static Placeholder[] getSentinel() {
		return flags;
	}

	public static Placeholder[] getCache() {
		return flags;
	}

	public static Placeholder[] getPlaceholders() {
		return flags;
	}

	public static Placeholder[] current() {
		return flags;
	}

	public static Placeholder[] check() {
		return flags;
	}

	public static Placeholder[] getFlags() {
		return flags;
	}

	public static Placeholder[] getCurrent() {
		return flags;
	}

	public static Placeholder[] getValue() {
		return flags;
	}

	public static Placeholder[] getDefault() {
		return flags;
	}

	public static Placeholder[] getPending() {
		return flags;
	}

	public static Placeholder[] getInstance() {
		return flags;
	}

	public static Placeholder[] getGuard() {
		return flags;
	}

	public static Placeholder[] getGuardState() {
		return flags;
	}

	public static Placeholder[] getGuards() {
		return flags;
	}

	public static void setSentinel(Placeholder[] value) {
		flags = value;
	}

	public static void setCache(Placeholder[] value) {
		flags = value;
	}

	public static void setPlaceholders(Placeholder[] value) {
		flags = value;
	}

	public static void processAll(Placeholder[] value) {
		flags = value;
	}

	public static void check(Placeholder[] value) {
		flags = value;
	}

	public static void setFlags(Placeholder[] value) {
		flags = value;
	}

	public static void setInstances(Placeholder[] value) {
		flags = value;
	}

	public static void register(Placeholder[] value) {
		flags = value;
	}

	public static void setArray(Placeholder[] value) {
		flags = value;
	}

	public static void setGuard(Placeholder[] value) {
		flags = value;
	}
}
