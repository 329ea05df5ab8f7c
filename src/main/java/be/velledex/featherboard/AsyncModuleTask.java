/*
 * Runs off the main thread: finds the named module's profile and the jar file for its default
 * entry, then hands that jar to the main thread to load and tells the sender the outcome.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FBModule;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Downloads a catalogue module (its first version that passes its
 * requirements) and loads it, then tells the sender
 */
public class AsyncModuleTask implements Runnable {
	private final ModuleLoadCommand command;
	private final String moduleName;
	private final CommandSender sender;

	public AsyncModuleTask(ModuleLoadCommand command, String moduleName, CommandSender sender) {
		this.command = command;
		this.moduleName = moduleName;
		this.sender = sender;
	}

	@Override
	public void run() {
		final ModuleManager locator = ModuleManager.getInstance();
		try {
			ModuleProfile profile = locator.findPluginByName(moduleName);
			if (profile != null && profile.getDefaultEntry() != null) {
				final File jar = locator.resolveDownloadFile(profile.getDefaultEntry(), null);
				// Load on the main thread, as at start
				Bukkit.getScheduler().runTask(command.getPlugin(), new Runnable() {
					@Override
					public void run() {
						locator.loadModulesFromJar(jar);
						FBModule module = locator.getModuleByName(moduleName);
						report(module != null && module.isEnabled());
					}
				});
				// Returning here skips the failure report below; the scheduled task sends the
				// report instead.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when there is no profile or default entry, or a step threw, so the sender still
		// gets an answer.
		report(false);
	}

	private void report(boolean loaded) {
		// getPrefix receives true on failure; the message key is 7 on success and 5 on failure.
		Messenger.send(CommandHelp.getPrefix(!loaded, sender)
				+ CommandHelp.getMessage(ModuleLoadCommand.messageKey(loaded ? 7 : 5)), sender);
	}
}
