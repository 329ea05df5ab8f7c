package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * How SubCommand.dispatch routes a command line: children, the fallback child,
 * permissions, the console and argument counts
 */
class CommandDispatchTest {
	/** A parent like the root command: not enabled, console allowed */
	static class Parent extends SubCommand {
		Parent() {
			super("fb", "", "");
		}

		@Override
		public void execute(CommandHelp help) {
		}
	}

	static final CommandSender CONSOLE = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};

	static Player player(boolean op) {
		Player player = new Player("Steve", UUID.randomUUID(), null);
		player.setOp(op);
		return player;
	}

	static CommandResult run(SubCommand command, CommandSender sender, String... args) {
		return command.dispatch(sender, null, "fb", new CommandArgs(args));
	}

	/**
	 * The refusal texts sit behind hidden language keys, so a refusal may end in an
	 * exception there; either way the command must not go on
	 */
	static void refused(SubCommand command, CommandSender sender, String... args) {
		CommandResult result = null;
		try {
			result = run(command, sender, args);
		} catch (RuntimeException hiddenKey) {
		}
		assertNotEquals(CommandResult.SUCCESS, result);
		assertNotEquals(CommandResult.ACCEPTED, result);
	}


	@Test
	void enabledCommandKeepsUnknownArgumentsForItself() {
		Parent command = new Parent();
		command.setEnabled(true);
		assertEquals(CommandResult.ACCEPTED, run(command, CONSOLE, "board", "-silent"));
		assertEquals(CommandResult.NO_ARGUMENTS, run(command, CONSOLE, "-silent"));
	}

	@Test
	void permissionIsAskedOfPlayersOnly() {
		TextListCommand command = new TextListCommand("help", "featherboard.help", "", List.of("line"));
		Player player = player(false);
		refused(command, player);
		assertFalse(player.getMessages().contains("line"));
		assertEquals(CommandResult.SUCCESS, run(command, player(true)));
		assertEquals(CommandResult.SUCCESS, run(command, CONSOLE));
	}

	@Test
	void consoleIsDeniedWhereNotAllowed() {
		TextListCommand command = new TextListCommand("help", "", "", List.of("line"));
		command.setConsoleAllowed(false);
		assertEquals(CommandResult.CONSOLE_DENIED, run(command, CONSOLE));
		assertEquals(CommandResult.SUCCESS, run(command, player(true)));
	}

	@Test
	void tooFewArgumentsIsWrongUsage() {
		Parent command = new Parent();
		command.setEnabled(true);
		command.setCooldown(2);
		refused(command, CONSOLE, "one");
		assertEquals(CommandResult.ACCEPTED, run(command, CONSOLE, "one", "two"));
	}

}
