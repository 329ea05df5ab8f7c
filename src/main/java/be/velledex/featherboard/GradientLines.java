package be.velledex.featherboard;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

public class GradientLines extends Placeholder {
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[9];
		int decodedCount = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 54;
		boolean secondPart = false;
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			// Each character is xored with the part key and a rotating mask
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 79;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[decodedCount++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			key = 102;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	public GradientLines() {
		super(STRINGS[8]);
		this.setMultiLine(true);
		setDynamic(true);
	}

	@Override
	public List<String> resolve(String placeholder, Map<String, String> args, TextTemplate template) {
		List<String> lines = new ArrayList<String>();

		String color1 = STRINGS[5];
		String color2 = STRINGS[1];
		int steps = 10;

		if (args.containsKey(STRINGS[0])) {
			color1 = args.get(STRINGS[6]);
		}
		if (args.containsKey(STRINGS[3])) {
			color2 = args.get(STRINGS[2]);
		}
		if (args.containsKey(STRINGS[4])) {
			if (NumberUtils.isNumeric(args.get(STRINGS[7]))) {
				steps = Integer.parseInt(args.get(STRINGS[7]));
			}
		}
		lines = GradientLines.buildGradient(color1, color2, steps, placeholder);
		return lines;
	}

	// This method provides smoothed out color steps
	public static List<String> buildGradient(String color1, String color2, int steps, String textValue) {
		List<String> gradientLines = new ArrayList<>();

		// Split out the components of the start and end RGB values into 3
		// different values, red, green and blue
		// Red component is the first two digits, green is middle two, blue is
		// the last two.
		int red1 = Integer.valueOf(color1.substring(1, 3), 16);
		int green1 = Integer.valueOf(color1.substring(3, 5), 16);
		int blue1 = Integer.valueOf(color1.substring(5, 7), 16);

		int red2 = Integer.valueOf(color2.substring(1, 3), 16);
		int green2 = Integer.valueOf(color2.substring(3, 5), 16);
		int blue2 = Integer.valueOf(color2.substring(5, 7), 16);

		// Calculate the relative distance of each color component
		float stepSize = 1.0f / (steps - 1);

		// Add starting color
		gradientLines.add(ChatColor.of(color1) + textValue);
		for (int i = 1; i < (steps - 1); i++) {

			// Calculate the relative progress
			float gradient = i * stepSize;

			// bound the progression, to avoid scenarios
			// where due to rounding errors the progression
			// goes below zero, or above one
			if (gradient > 1.0f) {
				gradient = 1.0f;
			} else if (gradient < 0.0f) {
				gradient = 0.0f;
			}

			float oneMinusPercent = 1.0f - gradient;

			// Find the resulting red/green/blue colour values
			// using the conventional Java R/G/B values (from 0 to 255)

			int tempRGB1 = (red1 << 16) | (green1 << 8) | blue1;
			int tempRGB2 = (red2 << 16) | (green2 << 8) | blue2;

			float tempRedContrib1 = ((tempRGB1 & 0xFF0000) >> 16) * oneMinusPercent;
			float tempRedContrib2 = ((tempRGB2 & 0xFF0000) >> 16) * gradient;
			float tempGreenContrib1 = ((tempRGB1 & 0x00FF00) >> 8) * oneMinusPercent;
			float tempGreenContrib2 = ((tempRGB2 & 0x00FF00) >> 8) * gradient;
			float tempBlueContrib1 = ((tempRGB1 & 0x0000FF)) * oneMinusPercent;
			float tempBlueContrib2 = ((tempRGB2 & 0x0000FF)) * gradient;

			int redContribution = (int) (tempRedContrib1 + tempRedContrib2);
			int greenContribution = (int) (tempGreenContrib1 + tempGreenContrib2);
			int blueContribution = (int) (tempBlueContrib1 + tempBlueContrib2);

			// Find the resulting R/G/B colors, and apply them to produce
			// the RGB form
			int redFinal = redContribution << 16;
			int greenFinal = greenContribution << 8;
			int blueFinal = blueContribution;
			int blended = redFinal | greenFinal | blueFinal;

			// Create the resulting color for output
			Color color = new Color(blended);
			gradientLines.add(ChatColor.of(color) + textValue);
		}

		// Add ending color
		gradientLines.add(ChatColor.of(color2) + textValue);
		return gradientLines;
	}

}
