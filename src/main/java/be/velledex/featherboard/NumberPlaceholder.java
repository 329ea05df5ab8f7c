package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that evaluates the text as a number
 */
public class NumberPlaceholder extends Placeholder {
    private static final String[] strings;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        int partLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            if (offset >= data.length()) break;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (57 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= length) {
                break;
            }
            partLength = data.charAt(offset);
        }
        strings = decoded;
    }

    public NumberPlaceholder() {
        super(strings[0]);
        setDynamic(false);
        setMultiLine(false);
    }

    private static RuntimeException rethrow(RuntimeException e) {
        return e;
    }

    @Override
    public List<String> resolve(String text, Map<String, String> options, TextTemplate template) {
        String prefix = TextTemplate.getGlobalPrefix();
        List<String> results = new ArrayList<>();

        try {
            boolean asInteger = options.containsKey(strings[1]);
            if (prefix != null) {
                return results;
            }
            if (asInteger) {
                results.add(String.valueOf((int) toNumber(text)));
            } else {
                results.add(String.valueOf(toNumber(text)));
            }
        } catch (RuntimeException e) {
            throw rethrow(e);
        }

        return results;
    }

    /**
     * Parse expression
     *
     * @param text The string expression
     * @return Result
     */
    public static double toNumber(String text) {
        return new Expression(text).evaluate();
    }
}
