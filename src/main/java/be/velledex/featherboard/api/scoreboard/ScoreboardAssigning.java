/*
 * Turns a text such as a method name, optionally followed by a separator and a placeholder, into
 * an assign method plus a list of settings. fromString reads the method name from the text and,
 * for PLACEHOLDER, checks the part after the separator and stores it as the only setting. If that
 * check fails, it logs an error built from the static string table and returns a NONE instance.
 */
package be.velledex.featherboard.api.scoreboard;

import be.velledex.featherboard.Log;

import java.util.ArrayList;
import java.util.List;

public class ScoreboardAssigning {
    private Method method;
    /**
     * Starts empty and gets at most one entry from the constructor; fromString fills it through
     * getSettings.
     */
    private List<Object> settings = new ArrayList<>();
    /**
     * Filled once in the static block and used only to build the error messages in fromString.
     */
    private static final String[] decodedStrings;

    // Decrypts the string table
    static {
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = 'R';
        int offset = -1;
        while (true) {
            offset++;
            if (offset >= data.length()) break;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 116;
                        break;
                    }
                    case 1: {
                        mask = 48;
                        break;
                    }
                    case 2: {
                        mask = 15;
                        break;
                    }
                    case 3: {
                        mask = 124;
                        break;
                    }
                    case 4: {
                        mask = 102;
                        break;
                    }
                    case 5: {
                        mask = 109;
                        break;
                    }
                    default: {
                        mask = 52;
                    }
                }
                // The mask depends on index modulo 7, so the same seven masks repeat along each
                // segment.
                chars[index] = (char) (chars[index] ^ (66 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // The character after each segment gives the next segment's length; the offset++ at
            // the loop top steps past that length character.
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            break;
        }
        decodedStrings = strings;
    }

    /**
     * Create scoreboard assigning
     *
     * @param method Assign method
     */
    public ScoreboardAssigning(Method method, Object setting) {
        // A null setting leaves the list empty, which is what the one-argument constructor relies
        // on.
        if (setting != null)
            settings.add(setting);
        this.method = method;
    }

    /**
     * Create scoreboard assigning
     *
     * @param method Assign method
     */
    public ScoreboardAssigning(Method method) {
        this(method, null);
    }


    /**
     * Create scoreboard assigning object from string
     *
     * @param str String to process
     * @return Scoreboard assigning object
     */
    public static ScoreboardAssigning fromString(String str) {
        ScoreboardAssigning instance = null;
        String method = str;
        if (method.contains(""))
            method = str.substring(0, str.indexOf(""));
        else
            return new ScoreboardAssigning(Method.valueOf(str.toUpperCase()));
        // valueOf on the upper-cased name makes the match case-insensitive, and an unknown name
        // throws IllegalArgumentException.
        instance = new ScoreboardAssigning(Method.valueOf(method.toUpperCase()));
        // The +1 skips the one separator character, so only the text after it is checked.
        String placeholder = str.substring(str.indexOf("") + 1);

        // Only PLACEHOLDER checks the rest of the text; NONE keeps an empty settings list.
        if (instance.getMethod() == Method.PLACEHOLDER) {
            if (placeholder.startsWith("")) {
                Log.error(decodedStrings[0] + str + decodedStrings[1]);
                // A fresh NONE instance is returned, so the half-built instance is dropped.
                return new ScoreboardAssigning(Method.NONE);
            } else if (placeholder.startsWith("")) {
                instance.getSettings().add(placeholder);
            } else {
                Log.error(decodedStrings[2] + str + "");
                return new ScoreboardAssigning(Method.NONE);
            }
        }
        return instance;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * Returns the live list, so callers' additions change this object.
     */
    public List<Object> getSettings() {
        return settings;
    }

    public void setSettings(List<Object> settings) {
        this.settings = settings;
    }

    /**
     * Assign method: PLACEHOLDER assigns the board when its placeholder gives true, NONE never
     */
    public enum Method {
        NONE, PLACEHOLDER
    }
}
