package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that types the text out frame by frame
 */
public class ListPlaceholder extends Placeholder {
    private static final String[] strings;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int length = data.length();
        int partLength = '\u000b';
        int key = 60;
        boolean lastBlock = false;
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
                        mask = 74;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < length) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\t';
            key = 106;
            offset = -1;
            lastBlock = true;
        }
        strings = decoded;
    }

    public ListPlaceholder() {
        super(strings[4]);
        setMultiLine(true);
        setDynamic(false);
    }

    private static RuntimeException rethrow(RuntimeException e) {
        return e;
    }

    @Override
    public List<String> resolve(String text, Map<String, String> options, TextTemplate template) {
        String prefix = TextTemplate.getGlobalPrefix();
        List<String> frames = new ArrayList<>();

        try {
            int blankRepeats = 3;
            int holdRepeats = 10;
            boolean reverse = true;
            boolean hasBlankRepeats = options.containsKey(strings[0]);
            // The remaining options are only read without a global prefix
            if (prefix == null) {
                if (hasBlankRepeats && NumberUtils.isInteger(options.get(strings[6]))) {
                    blankRepeats = Integer.parseInt(options.get(strings[6]));
                }
                if (options.containsKey(strings[1]) && NumberUtils.isInteger(options.get(strings[3]))) {
                    holdRepeats = Integer.parseInt(options.get(strings[3]));
                }
                if (options.containsKey(strings[2])) {
                    reverse = Boolean.parseBoolean(options.get(strings[5]));
                }
            }
            int start = prefix != null && hasBlankRepeats ? 1 : 0;

            // Empty frames before the text is typed
            List<String> typed = null;
            for (int i = start; i < blankRepeats; i++) {
                frames.add(" ");
                frames.add(" ");
                frames.add(" ");
                frames.add("");
                if (prefix != null) {
                    typed = frames;
                    break;
                }
                frames.add("");
            }
            if (typed == null) {
                typed = new ArrayList<>();
            }

            // Growing prefixes of the text
            int phase = 1;
            while (true) {
                if (phase >= text.length()) {
                    phase = 0;
                    break;
                }
                typed.add(text.substring(0, phase));
                phase++;
                if (prefix != null) {
                    break;
                }
            }

            Iterator<String> iterator = typed.iterator();
            int holdStart;
            while (true) {
                if (!iterator.hasNext()) {
                    typed.clear();
                    holdStart = 0;
                    break;
                }
                String frame = iterator.next();
                if (prefix != null) {
                    holdStart = phase;
                    break;
                }
                if (phase == 0) {
                    frame = frame + " ";
                } else if (phase == 1) {
                    frame = frame + " ";
                } else if (phase == 2) {
                    frame = frame + " ";
                } else if (phase == 3) {
                    frame = frame + "";
                } else if (phase == 4) {
                    frame = frame + "";
                }
                phase++;
                if (phase > 4) {
                    phase = 0;
                }
                frames.add(frame);
            }

            // Full text is held for a number of frames
            for (int i = holdStart; i < holdRepeats; i++) {
                if (prefix != null) {
                    break;
                }
                String frame = text;
                if (phase == 0) {
                    frame = frame + " ";
                } else if (phase == 1) {
                    frame = frame + " ";
                } else if (phase == 2) {
                    frame = frame + " ";
                } else if (phase == 3) {
                    frame = frame + "";
                } else if (phase == 4) {
                    frame = frame + "";
                }
                phase++;
                if (phase > 4) {
                    phase = 0;
                }
                frames.add(frame);
            }

            int last;
            if (prefix != null) {
                last = phase;
            } else {
                if (!reverse) {
                    return frames;
                }
                typed.clear();
                last = text.length() - 1;
            }

            // Shrinking prefixes of the text
            for (int i = last; i >= 0; i--) {
                typed.add(text.substring(0, i));
                if (prefix != null) {
                    return frames;
                }
            }

            for (String line : typed) {
                String frame = line;
                if (phase == 0) {
                    frame = frame + " ";
                } else if (phase == 1) {
                    frame = frame + " ";
                } else if (phase == 2) {
                    frame = frame + " ";
                } else if (phase == 3) {
                    frame = frame + "";
                } else if (phase == 4) {
                    frame = frame + "";
                }
                phase++;
                if (phase > 4) {
                    phase = 0;
                }
                frames.add(frame);
            }

            if (phase != 0) {
                // Pad with empty frames until the cursor cycle is complete
                int startPhase = phase;
                for (int i = 0; i < 4 - (startPhase - 1); i++) {
                    String frame = "";
                    if (phase == 0) {
                        frame = frame + " ";
                    } else if (phase == 1) {
                        frame = frame + " ";
                    } else if (phase == 2) {
                        frame = frame + " ";
                    } else if (phase == 3) {
                        frame = frame + "";
                    } else if (phase == 4) {
                        frame = frame + "";
                    }
                    phase++;
                    if (phase > 4) {
                        phase = 0;
                    }
                    frames.add(frame);
                }
            }
        } catch (RuntimeException e) {
            throw rethrow(e);
        }

        return frames;
    }
}
