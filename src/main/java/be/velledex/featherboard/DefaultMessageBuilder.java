/*
 * Builds a chat message as a list of styled parts and sends it as JSON through the console's
 * tellraw command. Most setters change the last part. appendBold and build start a new one, so the
 * order of calls decides which part each style lands on.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Chat message written as JSON and sent with the tellraw command (servers from 1.9)
 */
public class DefaultMessageBuilder implements MessageBuilder {
	/**
	 * Both constructors add one part, so the list is never empty and current() always has a last
	 * element.
	 */
	private final List<ChatStyle> parts = new ArrayList<>();

	public DefaultMessageBuilder() throws Exception {
		parts.add(new ChatStyle());
	}

	public DefaultMessageBuilder(String text) {
		parts.add(new ChatStyle(ColorFormatter.colorize(text)));
	}

	private ChatStyle current() {
		return parts.get(parts.size() - 1);
	}

	@Override
	public MessageBuilder appendText(String text) {
		// Replaces the current part's text instead of adding to it.
		current().text = ColorFormatter.colorize(text);
		return this;
	}

	@Override
	public MessageBuilder setColor(ChatColor color) {
		current().color = color;
		return this;
	}

	@Override
	public MessageBuilder appendBold(String text) {
		ChatStyle part = new ChatStyle(ColorFormatter.colorize(text));
		part.colors.add(ChatColor.BOLD);
		parts.add(part);
		return this;
	}

	@Override
	public MessageBuilder appendLink(String command) {
		current().clickAction = "run_command";
		current().clickValue = command;
		return this;
	}

	@Override
	public MessageBuilder appendAll(String... lines) {
		current().hoverAction = "show_text";
		// Several hover lines are joined with newlines into one hover text.
		current().hoverValue = ColorFormatter.colorize(String.join("\n", lines));
		return this;
	}

	@Override
	public MessageBuilder build() throws Exception {
		// Adds an empty part so that later setters style a new part and leave the finished one
		// alone.
		parts.add(new ChatStyle());
		return this;
	}

	@Override
	public String getText() {
		JsonArray json = new JsonArray();
		for (ChatStyle part : parts) {
			json.add(part.toJsonObject());
		}
		return json.toString();
	}

	@Override
	public void sendTo(Player player) {
		// The player name goes into the command as the tellraw target, followed by the JSON array
		// from getText.
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " " + getText());
	}

	@Override
	public void sendWithPrefix(Player player, String prefix) {
		// The prefix is added at the front only for this send and then removed, so the builder can
		// be sent again without a doubled prefix.
		parts.add(0, new ChatStyle(ColorFormatter.colorize(prefix)));
		sendTo(player);
		parts.remove(0);
	}
}
