package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.OfflinePlayer;

public class TextTemplate implements Resolvable {
	/** Value pointer **/
	private int index = 0;
	/** True if the value is ready **/
	private boolean ready = true;
	/** Template text **/
	private String text = "";
	/** Parsed values **/
	private List<String> lines = new ArrayList<String>();
	/** Current value **/
	private String current = "";
	/** Valid flag **/
	private boolean valid = true;
	/** Render context **/
	private RenderContext context = null;
	/** Weight **/
	private int weight = 0;
	/** Enabled flag **/
	private boolean useCache = false;
	/** Dirty flag **/
	private boolean dirty = false;
	/** Source placeholders **/
	private transient List<Placeholder> sources = new ArrayList<Placeholder>();

	/** Global prefix **/
	private static String globalPrefix = null;

	/**
	 * Text template constructor
	 * 
	 * @param text
	 *            Text with placeholders
	 * @param renderContext
	 *            Render context
	 */
	public TextTemplate(String text, RenderContext renderContext, int weight,
			List<Placeholder> sources) {
		String prefix = TextTemplate.getGlobalPrefix();
		current = "";
		setText(text);
		setValid(Placeholders.isValid(text));
		setContext(renderContext);
		setSources(sources);
		for (Placeholder pl : sources) {
			if (prefix != null) {
				return;
			}
			if (pl.isDynamic()) {
				dirty = true;
				break;
			}
		}
		setWeight(weight);
	}

	/**
	 * Text template constructor (clone)
	 * 
	 * @param textTemplate
	 *            Original template
	 * @param renderContext
	 *            Render context
	 */
	public TextTemplate(TextTemplate textTemplate, RenderContext renderContext) {
		sources = new ArrayList<Placeholder>();
		text = textTemplate.text;
		current = textTemplate.current;
		useCache = textTemplate.useCache;
		weight = textTemplate.weight;
		context = renderContext;
		ready = textTemplate.ready;
		index = textTemplate.index;
		lines = new ArrayList<String>(textTemplate.lines);
		valid = textTemplate.valid;
		sources = new ArrayList<Placeholder>(textTemplate.getSources());
		dirty = textTemplate.dirty;
		if (Placeholder.getDefault() == null) {
			TextTemplate.setGlobalPrefix("");
		}
	}

	@Override
	public List<String> getPlaceholderNames() {
		return Placeholders.lookupList(text);
	}

	/**
	 * Get template text
	 * 
	 * @return Text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Set template text
	 * 
	 * @param text
	 *            Text
	 */
	public void setText(String text) {
		this.text = StringEscapeUtils.unescapeJava(text);
	}

	@Override
	public String getRelationalValue(OfflinePlayer receivingPlayer,
			OfflinePlayer targetPlayer) {
		return getRelationalValueFlagged(receivingPlayer, targetPlayer,
				getContext().isCycling());
	}

	@Override
	public String getRelationalValueFlagged(OfflinePlayer receivingPlayer,
			OfflinePlayer targetPlayer, boolean cycling) {
		String prefix = TextTemplate.getGlobalPrefix();
		if (prefix == null && index == 0) {
			current = text;
			boolean translate = isLoaded() && cycling;
			if (translate) {
				current = Placeholders.translate(current, receivingPlayer,
						targetPlayer);
			}
			if (translate || lines.isEmpty() || dirty) {
				lines = Placeholder.parse(current, text, this, false);
			}
			ready = true;
		}
		if (prefix != null) {
			if (index > lines.size()) {
				index = 0;
				ready = false;
			}
			return current;
		}
		if (index >= lines.size()) {
			return "";
		}
		setIndex(getIndex() + 1);
		current = lines.get(getIndex() - 1);
		// Wrap around once the last value has been taken
		if (index + 1 > lines.size()) {
			index = 0;
			ready = false;
		}
		if (isLoaded() && cycling) {
			current = Placeholders.translate(current, receivingPlayer,
					targetPlayer);
		}
		current = Placeholder.parse(current, current, this, true).get(0);
		return current;
	}

	/**
	 * Check if the template is ready
	 * 
	 * @return Ready
	 */
	@Override
	public boolean isRegistered() {
		return ready;
	}

	/**
	 * Get current index
	 * 
	 * @return Index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Set current index
	 * 
	 * @param index
	 *            Index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String getIdentifier() {
		return current;
	}

	@Override
	public Object clone() {
		TextTemplate clone = new TextTemplate(text, context, weight, sources);
		clone.setEnabled(isAvailable());
		return clone;
	}

	@Override
	public boolean isLoaded() {
		return valid;
	}

	/**
	 * Set template valid format
	 * 
	 * @param valid
	 */
	private void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public void reload() {
		setValid(Placeholders.isValid(text));
	}

	/**
	 * Get current render context
	 * 
	 * @return Render context
	 */
	public RenderContext getContext() {
		return context;
	}

	public void setContext(RenderContext renderContext) {
		context = renderContext;
	}

	/**
	 * Set weight of template
	 * 
	 * @param weight
	 *            Weight
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public boolean isAvailable() {
		return useCache;
	}

	@Override
	public void setEnabled(boolean bool) {
		useCache = bool;
	}

	@Override
	public Object resolve(RenderContext renderContext) {
		return new TextTemplate(this, renderContext);
	}

	@Override
	public String toString() {
		String[] parts = TextTemplate.labels;
		return parts[1] + text + parts[4] + lines + parts[3] + index + parts[5]
				+ ready + parts[2] + current + parts[7] + valid + parts[0]
				+ weight + parts[6] + useCache + "";
	}

	/**
	 * Get source placeholders
	 * 
	 * @return
	 */
	public List<Placeholder> getSources() {
		return sources;
	}

	/**
	 * Set source placeholders
	 * 
	 * @param sources
	 */
	public void setSources(List<Placeholder> sources) {
		this.sources = sources;
	}

	/**
	 * Get value for player
	 * 
	 * @param player
	 *            Player
	 * @return Value
	 */
	@Override
	public String getPlaceholder(OfflinePlayer player) {
		return getRelationalValue(player, player);
	}

	/**
	 * Set global prefix
	 * 
	 * @param globalPrefix
	 *            Global prefix
	 */
	public static void setGlobalPrefix(String globalPrefix) {
		TextTemplate.globalPrefix = globalPrefix;
	}

	/**
	 * Get global prefix
	 * 
	 * @return Global prefix
	 */
	public static String getGlobalPrefix() {
		return TextTemplate.globalPrefix;
	}

	private static final int[] KEY_MASK = { 27, 111, 40, 51, 28, 49, 56 };

	private static final String[] labels;
	static {
		String[] arrayOfString = new String[8];
		int i = 0;
		setGlobalPrefix(null);
		i = decode(arrayOfString, i, "", 17, 74);
		decode(arrayOfString, i, "", 9, 124);
		labels = arrayOfString;
	}

	/**
	 * Decodes a run of length-prefixed chunks into the string table
	 */
	private static int decode(String[] out, int count, String data,
			int length, int key) {
		int pos = 0;
		while (true) {
			if (pos >= data.length()) return count;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int n = 0;
			do {
				chars[n] = (char) (chars[n] ^ (key ^ KEY_MASK[n % 7]));
				n++;
			} while (n < chars.length);
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos);
			pos++;
		}
	}
}
