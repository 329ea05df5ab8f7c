package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RangeFilter extends Placeholder {

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        outer:
        while (true) {
            int key = 93;
            position++;
            if (position >= encoded.length()) { strings = decoded; break; }
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int savedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0005';
                                    position = -1;
                                    break;
                            }
                            key = 62;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 77;
                                break;
                            case 1:
                                salt = 62;
                                break;
                            case 2:
                                salt = 42;
                                break;
                            case 3:
                                salt = 64;
                                break;
                            case 4:
                                salt = 121;
                                break;
                            case 5:
                                salt = 85;
                                break;
                            default:
                                salt = 23;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Initialise the RangeFilter
     */
    public RangeFilter() {
        super(RangeFilter.strings[6]);
        setMultiLine(false);
        setDynamic(false);
    }

    @Override
    public List<String> resolve(final String text, final Map<String, String> arguments,
            final TextTemplate textTemplate) {
        final String globalPrefix = TextTemplate.getGlobalPrefix();
        final List<String> list = new ArrayList<String>();
        double min = 0.0;
        double max = 0.0;
        double value = 0.0;
        final boolean hasMin = arguments.containsKey(RangeFilter.strings[4]);
        // A non-null global prefix leaves the result empty
        if (globalPrefix != null) {
            return list;
        }
        if (hasMin) {
            final String minText = arguments.get(RangeFilter.strings[1]);
            if (NumberUtils.isNumber(minText)) {
                min = Double.parseDouble(minText);
            }
        }
        if (arguments.containsKey(RangeFilter.strings[0])) {
            final String maxText = arguments.get(RangeFilter.strings[3]);
            if (NumberUtils.isNumber(maxText)) {
                max = Double.parseDouble(maxText);
            }
        }
        if (arguments.containsKey(RangeFilter.strings[5])) {
            final String valueText = arguments.get(RangeFilter.strings[2]);
            if (NumberUtils.isNumber(valueText)) {
                value = Double.parseDouble(valueText);
            }
        }
        if (value >= min && value <= max) {
            list.add(text);
            return list;
        }
        list.add("");
        return list;
    }
}
