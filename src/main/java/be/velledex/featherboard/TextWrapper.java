package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextWrapper extends Placeholder {
    private static final String[] strings = decryptStrings();

    public TextWrapper() {
        super(strings[2]);
        setMultiLine(false);
    }

    @Override
    public List<String> resolve(String text, Map<String, String> params, TextTemplate textTemplate) {
        List<String> lines = new ArrayList<String>();
        String out = "";
        String space = " ";
        int size = 16;
        if (params.containsKey(strings[1])) {
            if (NumberUtils.isNumeric(params.get(strings[0])))
                size = Integer.parseInt(params.get(strings[0]));
        }
        if (params.containsKey(strings[3]))
            space = params.get(strings[4]);
        int length = text.length();
        if (length > size) {
            out = text;
        } else {
            double lpad = (size - length) / 2;
            for (int i = 0; i < lpad; i++) out += space;
            out += text;
            double rpad = (size - length) / 2.0D;
            for (int i = 0; i < rpad; i++) out += space;
        }
        lines.add(out);

        return lines;
    }

    private static String[] decryptStrings() {
        String[] strings = new String[5];
        int index = decodeBlob("", '\u0005', 56, strings, 0);
        decodeBlob("", '\t', 59, strings, index);
        return strings;
    }

    // Each blob is a run of chunks: the first chunk's length is given, every later chunk is preceded by a char holding its length
    private static int decodeBlob(String blob, char chunkLength, int key, String[] out, int index) {
        int length = blob.length();
        int pos = -1;
        while (true) {
            pos++;
            if (pos >= blob.length()) return index;
            out[index++] = decrypt(blob.substring(pos, pos + chunkLength), key);
            if ((pos += chunkLength) >= length) {
                return index;
            }
            chunkLength = blob.charAt(pos);
        }
    }

    private static String decrypt(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
