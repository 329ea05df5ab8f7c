/*
 * Reacts to PlaceholderAPI finishing loading its expansions by logging a fixed message and then
 * running PluginInitializer.initialize(). The message text is built once in the static
 * initializer, so it is ready before any event arrives.
 */
package be.velledex.featherboard;

import me.clip.placeholderapi.events.ExpansionsLoadedEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.plugin.Plugin;

public class ExpansionsLoadedListener extends PluginListener {
	public ExpansionsLoadedListener(Plugin instance) {
		super(instance);
	}

	@EventHandler
	public void onLoaded(ExpansionsLoadedEvent event) {
		Log.info(logMessage);
		PluginInitializer.initialize();
	}

	private static final String logMessage;

	// Decodes the obfuscated message
	static {
		char[] _logMessage = "".toCharArray();

		int key = 38;
		int len = _logMessage.length;
		int i = 0;
		do {
			if (i >= _logMessage.length) break;
			// Each character is XORed with 38 combined with a constant chosen by its position
			// modulo 7, so the key pattern repeats every seven characters.
			_logMessage[i] = (char) (_logMessage[i] ^ (key ^ (i % 7 == 0 ? 30
					: i % 7 == 1 ? 51 : i % 7 == 2 ? 110 : i % 7 == 3 ? 39 : i % 7 == 4 ? 109
							: i % 7 == 5 ? 54 : 7)));
			i++;
		} while (i < len);
		logMessage = new String(_logMessage).intern();
	}
}
