/*
 * Wraps template text for placeholder rendering. The text is Java-unescaped when set, and its
 * readiness is checked with Placeholders.isValid at construction and on reload. Each relational
 * lookup rebuilds parsedText from text and translates placeholders only when the render state is
 * nonzero, the text is ready and cycling is on. resolve hands out copies, so later parsedText
 * changes stay separate, though the RenderContext reference is shared.
 */
package be.velledex.featherboard;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.OfflinePlayer;

public class ParsedText implements Resolvable {
    private String text = "";
    private String parsedText = "";
    private boolean ready = true;
    /**
     * This is the flag that isAvailable returns and setEnabled sets.
     */
    private boolean dirty = false; // enabled
    private RenderContext context = null;

    public ParsedText(String text, RenderContext context) {
        setText(text);
        setContext(context);
        // Readiness is judged on the text after setText has unescaped it.
        setReady(Placeholders.isValid(text));
    }

    /**
     * Shallow copy, so the same RenderContext object is referenced by both instances.
     */
    public ParsedText(ParsedText sourceText) {
        text = sourceText.text;
        parsedText = sourceText.parsedText;
        ready = sourceText.ready;
        dirty = sourceText.dirty;
        context = sourceText.context;
    }

    public String getText() {
        return text;
    }

    @Override
    public List<String> getPlaceholderNames() {
        return Placeholders.lookupList(text);
    }

    public void setText(String text) {
        this.text = StringEscapeUtils.unescapeJava(text);
    }

    @Override
    public Object resolve(RenderContext context) {
        return new ParsedText(this);
    }

    private static final String[] strings;

    static {
        String[] strs = new String[4];
        // Both calls fill one array, and the first returns the next free slot so the second
        // continues after it.
        int count = decipher("", '\f', 46, strs, 0);
        decipher("", '\u001a', 103, strs, count);

        strings = strs;
    }

    @Override
    public String getRelationalValue(OfflinePlayer a, OfflinePlayer b) {
        // Takes the cycling flag from the stored context and throws NullPointerException if that
        // context is null.
        return getRelationalValueFlagged(a, b, getContext().isCycling());
    }

    @Override
    public String getRelationalValueFlagged(OfflinePlayer a, OfflinePlayer b, boolean cycling) {
        int state = RenderContext.getState();
        // Reset to the raw text on every call, so a skipped translation never leaves an earlier
        // translated result behind.
        parsedText = text;
        if (state != 0 && isLoaded() && cycling)
            parsedText = Placeholders.translate(parsedText, a, b);
        return parsedText;
    }

    @Override
    public String getPlaceholder(OfflinePlayer player) {
        return getRelationalValue(player, player);
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public String getIdentifier() {
        return parsedText;
    }

    @Override
    public boolean isLoaded() {
        return ready;
    }

    private void setReady(boolean flag) {
        ready = flag;
    }

    @Override
    public void reload() {
        setReady(Placeholders.isValid(text));
    }

    public RenderContext getContext() {
        return context;
    }

    public void setContext(RenderContext context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return dirty;
    }

    @Override
    public void setEnabled(boolean flag) {
        dirty = flag;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[2]).append(text).append(strings[0]).append(parsedText).append(strings[3]).append(ready)
                .append(strings[1]).append(dirty).toString();
    }

    // Decodes a block of length-prefixed constants and returns the next free slot
    private static int decipher(String data, int length, int key, String[] strs, int count) {
        int pos = 0;
        while (true) {
            if (pos >= data.length()) return count;
            // Each block is length chars long, and the char after it gives the next block's
            // length.
            char[] arr = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                arr[index] = (char) (arr[index] ^ (key ^ mask(index % 7)));
                index++;
            } while (index < arr.length);
            strs[count++] = new String(arr).intern();
            pos += length;
            if (pos >= data.length())
                return count;
            length = data.charAt(pos++);
        }
    }

    /**
     * Slots 0 to 5 map to fixed values and any other slot to 29; callers pass index % 7, so slot 6
     * takes the default.
     */
    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 32;
            case 1:
                return 64;
            case 2:
                return 72;
            case 3:
                return 108;
            case 4:
                return 120;
            case 5:
                return 5;
            default:
                return 29;
        }
    }

}
