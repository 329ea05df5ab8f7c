/*
 * Renders a rotating list of child entries as one placeholder value. Each child comes from
 * EntryFactory or, in a copy, from resolving the original's child against the new context.
 * getRelationalValueFlagged renders the child at index only on every period-th call and returns
 * the last output in between. When a child reports it is not registered, the index moves on, in
 * order or at random, and the child is dropped if it also reports available. The changed flag is
 * set whenever the output differs from the previous one.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.bukkit.OfflinePlayer;

public class RenderContext implements Resolvable {

	private List<Resolvable> children = new ArrayList<>();

	/**
	 * Position in children of the entry rendered next; it may equal children.size(), which
	 * triggers a wrap or a null result.
	 */
	private int index = 0;

	/**
	 * Output of the latest render, returned as the identifier and on calls that skip rendering.
	 */
	private String lastValue = "";

	private boolean randomOrder = false;

	private boolean active = true;

	private boolean cycling = true;

	private long counter = 0;
	/**
	 * Render every period-th call; counter counts calls, and a period of 0 would make the modulo
	 * throw.
	 */
	private int period = 1;
	private transient boolean changed = false;
	private transient Random random = null;

	/**
	 * Free key-value store for callers; a copy gets its own map holding the same value objects.
	 */
	public Map<String, Object> values = new HashMap<String, Object>();

	/** Flags read by ParsedText (normally 1) and PlaceholderResolver (normally 0) **/
	private static int state = 1;
	private static int stateCode = 0;

	private static final String[] STRINGS;

	// Decodes the labels used by toString()
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int offset = -1;
		int key = 7;
		boolean secondBlock = false;
		// Reads a chunk, then takes the char after it as the next chunk's length; when the first
		// block ends it switches once to a second block with a new chunk length and key.
		while (true) {
			offset++;
			if (offset >= data.length()) break;
			String chunk = data.substring(offset, offset + chunkLength);
			decoded[count++] = decode(chunk, key);
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 12;
			offset = -1;
			key = 109;
		}
		STRINGS = decoded;
	}

	/**
	 * Each char is XORed with the key combined with a mask picked by the char's position modulo 7,
	 * and the result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 79;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 62;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 4;
				break;
			case 5:
				mask = 7;
				break;
			default:
				mask = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Each placeholder becomes a child built with this context and its zero-based position.
	 */
	public RenderContext(List<String> placeholders) {
		int i = 0;
		for (String ph : placeholders) {
			Resolvable resolvable = EntryFactory.create(ph, this, i);
			children.add(resolvable);
			i++;
		}
	}

	/**
	 * Children are rebuilt with resolve(this), so the copy owns new child objects bound to it; a
	 * child whose resolve throws is not added.
	 */
	public RenderContext(RenderContext copy) throws Exception {
		for (Resolvable original : copy.children) {
			try {
				children.add((Resolvable) original.resolve(this));
			} catch (Exception e) {
			}
		}
		this.changed = copy.changed;
		this.index = copy.index;
		this.period = copy.period;
		this.randomOrder = copy.randomOrder;
		this.active = copy.active;
		this.lastValue = copy.lastValue;
		this.values = new HashMap<String, Object>(copy.values);
		this.cycling = copy.cycling;
		this.counter = copy.counter;
		// The transient Random is not copied, so a fresh one is made when random order carries
		// over.
		if (randomOrder)
			random = new Random();
	}

	@Override
	public List<String> getPlaceholderNames() {
		List<String> placeholders = new ArrayList<String>();
		getChildren().forEach(p -> addValues(placeholders, p));
		return placeholders;
	}

	/**
	 * Get a value
	 *
	 * @param key
	 *            Key name
	 * @return Value
	 */
	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * Add a value
	 *
	 * @param key
	 *            Key name
	 * @param value
	 *            Value
	 */
	public void putValue(String key, Object value) {
		values.put(key, value);
	}

	@Override
	public String getRelationalValue(OfflinePlayer viewer, OfflinePlayer target) {
		return getRelationalValueFlagged(viewer, target, isCycling());
	}

	@Override
	public boolean isRegistered() {
		// Stays registered while active, or while inactive but still short of the end of the list.
		return (isActive() || index < children.size());
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String getIdentifier() {
		return lastValue;
	}

	public boolean isRandomOrder() {
		return randomOrder;
	}

	public void setRandomOrder(boolean randomOrder) {
		this.randomOrder = randomOrder;
		if (randomOrder)
			random = new Random();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<Resolvable> getChildren() {
		return children;
	}

	@Override
	public boolean isLoaded() throws Exception {
		for (Resolvable child : getChildren()) {
			if (child.isLoaded())
				return true;
		}
		return false;
	}

	@Override
	public void reload() {
		for (Resolvable child : getChildren()) {
			child.reload();
		}
	}

	@Override
	public boolean isAvailable() throws Exception {
		return (!active);
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public String getPlaceholder(OfflinePlayer target) {
		// The same player serves as both viewer and target.
		return getRelationalValue(target, target);
	}

	@Override
	public Object resolve(RenderContext renderContext) throws Exception {
		return new RenderContext(this);
	}

	public boolean isCycling() {
		return cycling;
	}

	public static int getState() {
		return state;
	}

	public static int getStateCode() {
		return stateCode;
	}

	@Override
	public String getRelationalValueFlagged(OfflinePlayer viewer, OfflinePlayer target, boolean cycle) {
		Resolvable entry;
		if (children.size() == 0)
			return "";
		
		// Post-increment: with period 3 and counter 0, calls one and four render while calls two
		// and three return lastValue.
		if ((counter++ % getPeriod()) == 0) {

			if (getIndex() >= children.size()) {
				if (!isActive())
					return null;
				// Counter is set to 1 because this call already counts as the render, keeping the
				// period spacing after a wrap.
				setIndex(0);
				setCounter(1);
			}
			entry = children.get(getIndex());
		} else {
			return getIdentifier();
		}

		String oldValue = getIdentifier();
		String str = entry.getRelationalValueFlagged(viewer, target, cycle);
		lastValue = str;
		// The cursor moves only once the child reports it is no longer registered, so one child
		// can serve several renders.
		if (!entry.isRegistered()) {
			if (isRandomOrder()) {
				setIndex(random.nextInt(children.size()));
			} else {
				setIndex(getIndex() + 1);
			}

			boolean available;
			try {
				available = entry.isAvailable();
			} catch (Exception e) {
				// Rethrow the checked exception unchanged
				throw sneakyThrow(e);
			}
			if (available) {
				// Remove the entry once it is available (a random pick may be the first one)
				children.remove(entry);
				// Sequential example: child at 2 is rendered, index becomes 3, removal shifts the
				// later children left, and index 2 now points at the next child.
				setIndex(Math.max(0, getIndex() - 1));
			}
		}

		if (!Objects.equals(oldValue, str)) {
			// Changed
			setChanged(true);
		}
		return str;
	}

	public void setCounter(long value) {
		this.counter = value;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	@Override
	public String toString() {
		return STRINGS[3] + this.children + STRINGS[0] + this.index + STRINGS[6] + this.lastValue
				+ STRINGS[7] + this.randomOrder + STRINGS[2] + this.active + STRINGS[1] + this.cycling
				+ STRINGS[4] + this.counter + STRINGS[5] + this.period;
	}

	/**
	 * Get changed
	 *
	 * @return Has changed
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * Set changed
	 *
	 * @param changed
	 *            Changed
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	private static void addValues(List<String> all, Resolvable entry) {
		all.addAll(entry.getPlaceholderNames());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
