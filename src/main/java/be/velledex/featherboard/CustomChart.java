/*
 * Turns a named chart into JSON: the name, plus the value from the subclass's compute under a
 * second key. The keys and the error text come from the messages table, which the static block
 * builds. The shared cachedStrings array decides whether the name is kept and whether the data is
 * written.
 */
package be.velledex.featherboard;

import java.util.function.BiConsumer;

public abstract class CustomChart {
    private final String name;
    private static String[] cachedStrings;
    private static final String[] messages;

    /**
     * The name is stored only while the shared cachedStrings array is null, and a null name then
     * throws. When Placeholder.getFlags() returns null, the array is replaced by a new
     * four-element one. That changes this branch for charts built afterwards.
     */
    protected CustomChart(String name) throws Exception {
        String[] arrayOfString = getCachedStrings();
        if (arrayOfString == null) {
            if (name == null)
                throw new IllegalArgumentException(messages[0]);
            this.name = name;
        } else
            this.name = null;
        if (Placeholder.getFlags() == null)
            setCachedStrings(new String[4]);
    }

    /**
     * compute is called inside the try block, so anything it throws is caught. When consumeErrors
     * is set, the handler gets messages[3] followed by the name. Either way the chart yields null.
     */
    public JsonData serialize(BiConsumer<String, Throwable> handler, boolean consumeErrors) {
        String[] arrayOfString = getCachedStrings();
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.putString(messages[1], name);
        try {
            JsonData value = compute();
            // A null value drops the whole chart. While cachedStrings is set, the JSON holds only
            // the name.
            if (arrayOfString == null) {
                if (value == null)
                    return null;
                jsonWriter.putObject(messages[2], value);
            }
        } catch (Throwable t) {
            if (consumeErrors)
                handler.accept(messages[3] + name, t);
            return null;
        }
        return jsonWriter.build();
    }

    protected abstract JsonData compute() throws Exception;

    public static void setCachedStrings(String[] arrayOfString) {
        cachedStrings = arrayOfString;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    static {
        // Decodes the XOR-obfuscated message table, read as length-prefixed chunks
        String[] arrayOfString = new String[4];
        // Reads str as a run of chunks. The first chunk is m characters long, and each later
        // chunk's length is the character just before it. Each character is XORed with n2 combined
        // with a mask picked by its index mod 7, and the result is interned into the next slot.
        int i = 0;
        String str = "";
        int j = str.length();
        int m = 24;
        // Starts the shared array as null, so the constructor takes the branch that keeps the
        // name.
        setCachedStrings(null);
        int n2 = 72;
        int n = -1;
        boolean lastBlock = false;
        while (true) {
            if (n + 1 >= str.length()) break;
            String str2 = str.substring(++n, n + m);
            char[] arrayOfChar = str2.toCharArray();
            int i2 = 0;
            do {
                int i1;
                switch (i2 % 7) {
                case 0:
                    i1 = 82;
                    break;
                case 1:
                    i1 = 45;
                    break;
                case 2:
                    i1 = 68;
                    break;
                case 3:
                    i1 = 118;
                    break;
                case 4:
                    i1 = 17;
                    break;
                case 5:
                    i1 = 21;
                    break;
                default:
                    i1 = 71;
                    break;
                }
                arrayOfChar[i2] ^= n2 ^ i1;
                i2++;
            } while (i2 < arrayOfChar.length);
            arrayOfString[i++] = new String(arrayOfChar).intern();
            if ((n += m) < j) {
                m = str.charAt(n);
                continue;
            }
            // After the first string runs out, a second one is read the same way with start length
            // 4 and key 70. lastBlock then ends the loop.
            if (lastBlock)
                break;
            str = "";
            j = str.length();
            m = 4;
            n = -1;
            n2 = 70;
            lastBlock = true;
        }
        messages = arrayOfString;
    }
}
