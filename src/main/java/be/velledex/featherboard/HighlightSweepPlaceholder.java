/*
 * Builds a multi-line animation, one line per frame. A highlighted character walks across the
 * text, leaving a short trail in the end colour. A middle-coloured character then sweeps across,
 * and the text returns to the start colour. The static block fills a table once, and resolve reads
 * colours and counts from the parameters before building the frames; for "abc" with default counts
 * it builds seven frames.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that moves a highlighted character across its text, one frame
 * a step, followed by a trail and a middle-coloured character
 */
public class HighlightSweepPlaceholder extends Placeholder {
	/**
	 * Filled once by the static block below; entries are read by index, both for the name passed
	 * to the superclass and for the parameter keys.
	 */
	private static final String[] STRINGS;

	// Decodes the string table holding the placeholder name and parameter keys
	static {
		String[] decoded = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// Chunks are length-prefixed: after each chunk, the next character of the encoded text
		// gives the length of the following chunk, while the length of the first chunk is fixed
		// here.
		int chunkLength = 16;
		int position = -1;
		int key = 90;
		boolean lastPart = false;
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 120;
					break;
				}
				// Each character is XORed with key ^ mask, where the mask cycles through seven
				// values by the character's position in its chunk.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			// When the first text runs out, the loop restarts once on a second text with key 30
			// and a first chunk length of 8; when that text runs out too, the loop ends.
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 8;
			position = -1;
			key = 30;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public HighlightSweepPlaceholder() {
		super(STRINGS[16]);
		setMultiLine(true);
	}
	@Override
	public List<String> resolve(String placeholder,
			Map<String, String> parameters, TextTemplate template) {
		List<String> resultLines = new ArrayList<String>();
		String start = STRINGS[14];
    	String highlight = STRINGS[7];
    	String middle = STRINGS[11];
    	String end = STRINGS[15];

		// minimumLineLength caps the trail length, extraTabs is how many times the first frame is
		// repeated, and -1 for fixedLineLength means every frame is built.
		int minimumLineLength = 1;
		int extraTabs = 1;
		int fixedLineLength = -1;
		
		if (parameters.containsKey(STRINGS[10]))
			start = parameters.get(STRINGS[18]);
		if (parameters.containsKey(STRINGS[17])) {
			if (NumberUtils.isNumeric(parameters.get(STRINGS[13]))) {
				minimumLineLength = Integer.parseInt(parameters.get(STRINGS[13]));
			}
		}
		if (parameters.containsKey(STRINGS[2]))
			highlight = parameters.get(STRINGS[6]);
		if (parameters.containsKey(STRINGS[8]))
			end = parameters.get(STRINGS[12]);
		if (parameters.containsKey(STRINGS[9]))
			middle = parameters.get(STRINGS[1]);
		if (parameters.containsKey(STRINGS[3])) {
			if (NumberUtils.isNumeric(parameters.get(STRINGS[0]))) {
				extraTabs = Integer.parseInt(parameters.get(STRINGS[0]));
			} 
		}
	
		if (parameters.containsKey(STRINGS[4])) {
			if (NumberUtils.isNumeric(parameters.get(STRINGS[5]))) {
				fixedLineLength = Integer.parseInt(parameters.get(STRINGS[5]));
			}
		}
		// Without highlight and middle colours the end colour is used instead
		boolean noColors = highlight.equals("") && middle.equals("");
		String textToWrap = placeholder;
		
		int lineLength = 0;
		// Capped so the trail never needs more characters than stand before the highlight; for a
		// one-character text it becomes 0.
		if (minimumLineLength > textToWrap.length() - 1) {
			minimumLineLength = textToWrap.length()-1;
		}
		// One frame for each step of the highlight and of the middle sweep; for example "abc" with
		// the default trail of 1 gives 3 + 1 + 3 = 7 frames.
		int extraLength = textToWrap.length() + minimumLineLength + 3;
		
		int tabsInsertedLeft = 0;
		int tabsInsertedRight= 0;

		for (int i = 0 ; i < extraLength;i++) {
			// Grow the trail up to its maximum length, then shrink it towards the end
			if (i > 1 && i < extraLength-2) {
				// tabsInsertedRight counts the frames in which the trail has held its full length.
				// Once that count reaches the text length minus (minimumLineLength - 1), the trail
				// shrinks by one each frame, and tabsInsertedLeft pulls its right edge back.
				if (tabsInsertedRight + 1 < textToWrap.length() - (minimumLineLength - 1)) {
					lineLength++;
					if (lineLength > minimumLineLength) {
						lineLength = minimumLineLength;
						tabsInsertedRight++;
					}
				} else {
					lineLength--;
					tabsInsertedLeft++;
				}
			}
			
			String trail ="";
			if (i > 1 && i < extraLength-2) {
				String color = "";
				if (!noColors) {
					color = end;
				} else if (i > 0 && i <= textToWrap.length()
						&& (i < extraLength - textToWrap.length() - 1 || i >= extraLength - 1)) {
					color = end;
				}
				// For "abc" at frame 3, lineLength is 1 and there is no left shift, so this is
				// substring(1, 2) = "b", the character just behind the highlighted "c".
				trail = color + textToWrap.substring(i-1-lineLength-tabsInsertedLeft, i - 1 -tabsInsertedLeft);
			}
			
			String highlighted = "";
			if (i > 0 && i <= textToWrap.length()) {
				String color;
				if (!noColors || (i > 1 && i < extraLength-2)) {
					color = highlight;
				} else {
					color = end;
				}
				// Frame i highlights character i - 1, so frame 1 highlights "a", and frames past
				// the text length have no highlight.
				highlighted = color + textToWrap.substring(i-1,i);
			}
	
			String middleChar = "";
			// The middle sweep starts at frame extraLength - length - 1 and moves one character
			// per frame; for "abc", frames 3, 4 and 5 show "a", "b" and "c" in the middle colour.
			if (i >= extraLength - textToWrap.length() - 1 && i < extraLength - 1) {
				middleChar = (noColors ? end : middle)
						+ textToWrap.substring(i - (extraLength - textToWrap.length() - 1),
								i - (extraLength - textToWrap.length() - 1) + 1);
			}

			// Characters the highlight has not reached yet keep the start colour.
			String rest = i < textToWrap.length() ? start + textToWrap.substring(i) : "";

			// Characters the middle sweep has passed are shown in the start colour again; frame 6
			// of "abc" is start + "abc".
			String startofline = i >= extraLength - textToWrap.length()
					? start + textToWrap.substring(0, i + 1 - (extraLength - textToWrap.length())) : "";

			String newLine = startofline+middleChar+trail+highlighted+rest;
			
			if (i == 0) {
				// The first frame is repeated to hold it longer
				int j = 0;
				while (j < extraTabs) {
					resultLines.add(newLine);
					j++;
				}
			} else {
				resultLines.add(newLine);
			}
			// A fixed length n stops after frame n, so n + 1 frames come back, with the first one
			// repeated extraTabs times.
			if (fixedLineLength != -1 && fixedLineLength == i) {
				return resultLines;
			}
		}
		
		return resultLines;
	}
}
