package be.velledex.featherboard.api.scoreboard;

import be.velledex.featherboard.NumberUtils;

/**
 * Scoreboard frame.
 */
public class ScoreboardFrame {

    private static final String[] decodedStrings;

    // Decrypts the string table, which is stored in two parts with different keys
    static {
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0006';
        int offset = -1;
        int key = 99;
        boolean secondPart = false;
        while (true) {
            offset++;
            if (offset >= data.length()) break;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 113;
                        break;
                    }
                    case 1: {
                        mask = 84;
                        break;
                    }
                    case 2: {
                        mask = 8;
                        break;
                    }
                    case 3: {
                        mask = 21;
                        break;
                    }
                    case 4: {
                        mask = 112;
                        break;
                    }
                    case 5: {
                        mask = 74;
                        break;
                    }
                    default: {
                        mask = 51;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            dataLength = "".length();
            segmentLength = '\b';
            offset = -1;
            key = 22;
            secondPart = true;
        }
        decodedStrings = strings;
    }
    private String lineToSend = ""; // String to display on scoreboard
    private int score = -1; // Frame hold on
    private boolean visible = true; // Is visible
    private boolean forceStatic = false;
    private String rawLine = ""; // Original string with parameters (static text, score, ...)

    public ScoreboardFrame(String line, int holdOn) {
        setScore(holdOn);
        setRawFrame(line);
        String parsingLine = "";
        if (line.startsWith(""))
            parsingLine = "";
        else {
            lineToSend = line;
            return;
        }
        String[] parts = line.split(decodedStrings[1]);
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            boolean continueProcess = false;
            boolean parsed = false;
            if (part.startsWith(decodedStrings[7])) {
                String part2 = part.substring(decodedStrings[2].length());
                if (NumberUtils.isInteger(part2)) {
                    continueProcess = true;
                    setScore(Integer.parseInt(part2));
                }
                parsed = true;
            }
            if (part.startsWith(decodedStrings[5])) {
                if (!parsed) {
                    parsed = true;
                    setVisible(false);
                    continueProcess = true;
                }
            }
            if (part.startsWith(decodedStrings[4])) {
                if (!parsed) {
                    parsed = true;
                    setVisible(true);
                    continueProcess = true;
                }
            }
            if (part.startsWith(decodedStrings[0])) {
                if (!parsed) {
                    setForceStatic(true);
                    parsed = true;
                    continueProcess = true;
                }
            }
            if (part.startsWith(decodedStrings[3])) {
                if (!parsed) {
                    parsed = true;
                    continueProcess = true;
                    setVisible(Boolean.valueOf(part.substring(decodedStrings[6].length())));
                }
            }
            if (!parsed && NumberUtils.isInteger(part)) {
                setScore(Integer.parseInt(part));
                parsed = true;
                continueProcess = true;
            }
            if (!continueProcess)
                break;
            parsingLine += part + "";
        }
        lineToSend = line.substring(parsingLine.length());

    }

    public String getFrameToSend() {
        return lineToSend;
    }

    public void setFrameToSend(String line) {
        this.lineToSend = line;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRawFrame() {
        return rawLine;
    }

    public void setRawFrame(String line) {
        rawLine = line;
    }

    public boolean isForceStatic() {
        return forceStatic;
    }

    public void setForceStatic(boolean forceStatic) {
        this.forceStatic = forceStatic;
    }
}
