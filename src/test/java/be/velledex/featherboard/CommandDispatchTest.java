/*
 * Drives SubCommand.dispatch through run with a console sender that holds every permission, and
 * with players whose op flag decides theirs, checking the CommandResult each route gives. A
 * refusal is checked by where it stops: looking up its text throws, and refused checks that the
 * throw came from CommandHelp.getMessage called by dispatch. Two more tests check where
 * FeatherBoard.registerCommands stops, and that an InventoryMenu ignores clicks in another window
 * with its title.
 */
package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.PluginClassLoader;
import standin.StandInServer;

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

	/**
	 * Grants every permission and is op, so a result for it reflects only the console rules;
	 * messages are dropped.
	 */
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

	/**
	 * Makes a new player on each call; op sets whether it passes permission checks.
	 */
	static Player player(boolean op) {
		Player player = new Player("Steve", UUID.randomUUID(), null);
		player.setOp(op);
		return player;
	}

	static CommandResult run(SubCommand command, CommandSender sender, String... args) {
		// Passes no command object and the label fb.
		return command.dispatch(sender, null, "fb", new CommandArgs(args));
	}

	/**
	 * A refusal looks its text up in the language file, which stops on the hidden
	 * date format of DataFile: the refusal is where dispatch reaches that stop
	 */
	static void refused(SubCommand command, CommandSender sender, String... args) {
		NullPointerException stop = assertThrows(NullPointerException.class, () -> run(command, sender, args));
		List<String> frames = Arrays.stream(stop.getStackTrace()).map(e -> e.getClassName() + "." + e.getMethodName())
				.toList();
		assertEquals("java.text.SimpleDateFormat.<init>", frames.get(0));
		// If getMessage is absent, indexOf gives -1 and subList below throws
		// IndexOutOfBoundsException, so the test fails with that error instead.
		int lookup = frames.indexOf(CommandHelp.class.getName() + ".getMessage");
		// DataFile's constructor must sit between the throw and the lookup; the trace list is the
		// failure message.
		assertTrue(frames.subList(0, lookup).contains(DataFile.class.getName() + ".<init>"), frames.toString());
		assertEquals(SubCommand.class.getName() + ".dispatch", frames.get(lookup + 1));
	}

	@Test
	void enabledCommandKeepsUnknownArgumentsForItself() {
		Parent command = new Parent();
		command.setEnabled(true);
		assertEquals(CommandResult.ACCEPTED, run(command, CONSOLE, "board", "-silent"));
		// A line holding only -silent counts as no arguments for the enabled command.
		assertEquals(CommandResult.NO_ARGUMENTS, run(command, CONSOLE, "-silent"));
	}

	@Test
	void permissionIsAskedOfPlayersOnly() {
		TextListCommand command = new TextListCommand("help", "featherboard.help", "", List.of("line"));
		Player player = player(false);
		refused(command, player);
		// The refusal comes before the command sends its text, so the player never gets line.
		assertFalse(player.getMessages().contains("line"));
		assertEquals(CommandResult.SUCCESS, run(command, player(true)));
		assertEquals(CommandResult.SUCCESS, run(command, CONSOLE));
	}

	@Test
	void consoleIsDeniedWhereNotAllowed() {
		TextListCommand command = new TextListCommand("help", "", "", List.of("line"));
		command.setConsoleAllowed(false);
		// The console is turned away with a result, not by reaching the message lookup.
		assertEquals(CommandResult.CONSOLE_DENIED, run(command, CONSOLE));
		assertEquals(CommandResult.SUCCESS, run(command, player(true)));
	}

	@Test
	void tooFewArgumentsIsWrongUsage() {
		Parent command = new Parent();
		command.setEnabled(true);
		// With this set to 2, one argument is refused and two are accepted below.
		command.setCooldown(2);
		refused(command, CONSOLE, "one");
		assertEquals(CommandResult.ACCEPTED, run(command, CONSOLE, "one", "two"));
	}

	@Test
	void theRootCommandStopsOnItsHiddenNameWhenItRegisters() throws Exception {
		// Sets a server only when Bukkit has none yet.
		if (Bukkit.getServer() == null)
			Bukkit.setServer(new StandInServer("1.12.2-R0.1-SNAPSHOT"));
		JavaPlugin plugin = (JavaPlugin) new PluginClassLoader(new File("target/classes"), getClass().getClassLoader())
				.loadClass(FeatherBoard.class.getName()).getConstructor().newInstance();
		// Invoked by reflection, so the stop arrives wrapped in InvocationTargetException and its
		// cause holds the trace.
		InvocationTargetException stop = assertThrows(InvocationTargetException.class,
				() -> plugin.getClass().getMethod("registerCommands").invoke(plugin));
		StackTraceElement[] trace = stop.getCause().getStackTrace();
		assertEquals("getCommand", trace[0].getMethodName());
		assertEquals(SubCommand.class.getName() + ".registerCommand", trace[1].getClassName() + "." + trace[1].getMethodName());
		assertEquals(FeatherBoardCommand.class.getName(), trace[3].getClassName());
		assertEquals("registerCommands", trace[4].getMethodName());
	}

	@Test
	void aClosedMenuLeavesAnotherWindowWithItsTitleAlone() {
		StandInServer server = new StandInServer("1.12.2-R0.1-SNAPSHOT");
		Bukkit.setServer(server);
		Plugin plugin = new Plugin() {
			public String getName() {
				return "FeatherBoard";
			}

			public File getDataFolder() {
				return null;
			}

			public PluginDescriptionFile getDescription() {
				return null;
			}

			public Server getServer() {
				return server;
			}

			public boolean isEnabled() {
				return true;
			}
		};
		// A one-element array lets the lambda count clicks.
		int[] clicks = { 0 };
		InventoryMenu menu = new InventoryMenu("Scoreboards", 9, view -> clicks[0]++, plugin);
		menu.setItem(0, new ItemStack(Material.PAPER), "main", List.of());
		Player player = server.join("Steve");
		menu.open(player);
		player.closeInventory();
		// A plain inventory with the menu's title, opened after the menu was closed.
		player.openInventory(Bukkit.createInventory(player, 9, "Scoreboards"));
		server.click(player, 0);
		menu.close();
		// The click in that window must not reach the menu's handler.
		assertEquals(0, clicks[0]);
	}
}
