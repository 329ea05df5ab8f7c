/*
 * Runnable that sends one player a formatted message built from the command prefix, two decoded
 * table strings, the owning plugin's name and the validated license key, and then may clear the
 * checker's shared buffer. The static initializer fills the strings table once, at class load,
 * before any run can read it.
 */
package be.velledex.featherboard;

import org.bukkit.entity.Player;

class PlayerMessageTask implements Runnable {
	final Player player;
	final LicenseChecker owner;

	PlayerMessageTask(LicenseChecker owner, Player player) {
		this.owner = owner;
		this.player = player;
	}

	@Override
	public void run() {
		String buffer = LicenseChecker.getBuffer();
		// The prefix is requested with false for this player, and table entries 1 and 0 sit on
		// either side of the plugin name.
		String message = CommandHelp.getPrefix(false, player) + strings[1] + owner.getPlugin().getName() + strings[0]
				+ LicenseChecker.getValidatedKey() + "";
		PlayerMessages.sendFormatted(message, player);
		// The shared buffer is reset only while no current placeholder exists.
		if(Placeholder.getCurrent()==null) LicenseChecker.setBuffer("");
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		// Length of the first chunk; the length of each later chunk is read from the character
		// stored just after the previous chunk.
		char chunk = '\u0012';
		int offset = -1;
		outer: while (true) {
			offset++;
			if (offset >= encoded.length()) { strings = decoded; break; }
			char[] chars = encoded.substring(offset, offset + chunk).toCharArray();
			int charCount = chars.length;
			int pos = 0;
			int limit = charCount;
			char[] buffer = chars;
			int key = 124;
			int phase;
			if (charCount <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					int keyValue = key;
					char[] target = buffer;
					int index = pos;
					while (true) {
						char[] out = target;
						int slot = index;
						int xor = keyValue;
						char ch = target[index];
						int salt;
						// The salt cycles every seven positions; at position 0 the character is
						// XORed with 124 ^ 113 = 13.
						switch (pos % 7) {
						case 0:
							salt = 113;
							break;
						case 1:
							salt = 92;
							break;
						case 2:
							salt = 9;
							break;
						case 3:
							salt = 34;
							break;
						case 4:
							salt = 76;
							break;
						case 5:
							salt = 27;
							break;
						default:
							salt = 68;
							break;
						}
						out[slot] = (char) (ch ^ (xor ^ salt));
						pos++;
						// The key is non-zero, so each pass changes one character and then goes
						// back to the bounds check.
						if (key != 0) {
							break;
						}
						keyValue = key;
						target = buffer;
						index = key;
					}
					phase = 1;
					continue;
				}
				int remaining = limit;
				char[] source = buffer;
				int keyCopy = key;
				limit = remaining;
				if (remaining <= pos) {
					String value = new String(buffer).intern();
					int end = limit;
					decoded[count++] = value;
					// Skipping past the chunk lands on the next length character; running past the
					// end instead publishes the table.
					if ((offset += chunk) < length) {
						chunk = encoded.charAt(offset);
						break;
					}
					strings = decoded;
					break outer;
				}
				phase = 0;
			}
		}
	}

	private static RuntimeException unwrap(RuntimeException e) {
		return e;
	}
}
