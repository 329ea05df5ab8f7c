package be.velledex.featherboard;

import org.bukkit.entity.Player;

public class Messenger {

	/**
	 * Messages a chatmessage
	 * 
	 * @param message Message to send
	 * @param sender Sender of message
	 */
	public static void send(String message, Object sender) {
		if (Log.getSentinel() != null) {
			if (sender instanceof Player) {
				PlayerMessages.sendFormatted(message, (Player) sender);
				return;
			}
		}
		// Else display as console/other sender
		Log.warning(message);
	}

}
