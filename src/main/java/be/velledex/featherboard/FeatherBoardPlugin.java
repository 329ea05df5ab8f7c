/*
 * Serves as the abstract base for the plugin. onEnable runs a remote access check, sets up
 * logging, the static instance and the plugin file path, logs banner lines from a string table and
 * parses the version to choose warnings; start() then runs the overridable hooks in a fixed order.
 * A static int-array sentinel, cleared in the static block and possibly set in the constructor,
 * decides which warnings appear and whether start installs a Placeholder sentinel. registerEvents
 * goes through a call site built lazily from a bootstrap method, with the site and the handle
 * cached in LinkageCell slots.
 */
package be.velledex.featherboard;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class FeatherBoardPlugin extends JavaPlugin {

	protected static FeatherBoardPlugin instance = null;
	protected String pluginName;

	/**
	 * Plugin file
	 */
	protected File file = null;
	protected Version2 version = null;

	/**
	 * Filled once by the static block; fixed indexes give the log lines, the plugin name and the
	 * charset name passed to URLDecoder.
	 */
	private static final String[] strings;

	public FeatherBoardPlugin() {
		pluginName = strings[14];
		// The static block has already cleared the sentinel, so this sets a one-element array only
		// when Placeholder also has no sentinel yet.
		if (Placeholder.getSentinel() == null)
			setSentinel(new int[1]);
	}

	static {
		// Decode the string table
		String[] decoded = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		setSentinel(null);
		char chunkLength = '\b';
		int position = -1;
		int key = 117;
		boolean secondPass = false;
		// Each round XORs one chunk with key ^ mask, the mask cycling through seven constants by
		// character index, and stores the result. It then reads the next chunk's length from the
		// character right after the chunk. When the text is used up, the loop restarts once on a
		// second text with a new key and first chunk length, and the second end stops it.
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			// chunkLength is a char used as a count, so each chunk must end within the encoded
			// text.
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 70;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPass) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '=';
			position = -1;
			key = 54;
			secondPass = true;
		}
		strings = decoded;
	}

	public void onEnable() {
		// The access check runs first; a RuntimeException it throws leaves onEnable before any
		// other setup.
		loadConfig0();
		int[] flags = getSentinel();
		new Log(this);
		instance = this;
		try {
			// Decodes the URL path of the jar location using the charset name from the string
			// table, so escaped characters become plain. If that charset is unsupported, the trace
			// is printed and file stays null.
			file = new File(URLDecoder.decode(getClass().getProtectionDomain().getCodeSource()
					.getLocation().getPath(), strings[15]));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.info(strings[13]);
		Log.info(strings[0] + getName() + strings[8] + getDescription().getVersion());
		Log.info(strings[16] + pluginName);
		Log.info(strings[7]);
		Log.info(strings[11]);
		Log.info(strings[18]);
		Log.info(strings[5]);
		try {
			// With no sentinel, a pre-release gets the first warning set, and otherwise a
			// development build gets the second. With a sentinel, flagged keeps the pre-release
			// result, so a pre-release gets the second set and a development build none. Any
			// exception here logs one error line and startup continues.
			version = new Version2(getDescription().getVersion());
			boolean flagged = version.isPreRelease();
			if (flags == null && flagged) {
				Log.warning(strings[17]);
				Log.warning(strings[3]);
				Log.warning(strings[12]);
			} else {
				if (flags == null)
					flagged = version.isDevelopment();
				if (flagged) {
					Log.warning(strings[1]);
					Log.warning(strings[4]);
					Log.warning(strings[10]);
				}
			}
		} catch (Exception e) {
			Log.error(strings[2]);
		}
		// start runs even when the version check failed.
		start();
	}

	@Override
	public void onDisable() {
		// The shutdown line is logged before every scheduler task owned by this plugin is
		// cancelled.
		Log.info(strings[6]);

		// Stop all running timers
		getInstance().getServer().getScheduler().cancelTasks(this);

		super.onDisable();
	}

	/**
	 * Start plugin
	 */
	public void start() {

		// Start with setup
		beforeStart();
		// Hook plugins
		hookPlugins(Bukkit.getPluginManager());
		// Create scoreboard
		createScoreboard();
		int[] flags = getSentinel();
		// Create metrics
		initMetrics();
		// Register the commands and load the data
		registerCommands();
		// Commands are registered before data loads, and listeners only after both, so a
		// subclass's listeners are added once its data hooks have run.
		loadData();
		// Register listeners
		registerListeners(Bukkit.getPluginManager());
		// After start
		afterStart();

		// Only when the plugin sentinel is set does start install a five-slot Placeholder
		// sentinel, which the constructor and SettingEntry check through Placeholder.getSentinel.
		if (flags != null)
			Placeholder.setSentinel(new Placeholder[5]);
	}

	/**
	 * Runs before the plugin is started
	 */
	public void beforeStart() {

	}

	/**
	 * Get plugin instance
	 * 
	 * @return Plugin instance
	 */
	public static FeatherBoardPlugin getInstance() {
		return instance;
	}

	/**
	 * Get plugin file
	 * 
	 * @return Plugin file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Register listeners
	 */
	public void registerListeners(PluginManager pm) {

	}

	/**
	 * Load data
	 */
	public void loadData() {

	}

	/**
	 * Register the commands
	 */
	public void registerCommands() {

	}

	/**
	 * Initialize metrics
	 */
	public void initMetrics() {
		// This default picks the MessageBuilderProxy implementation, so an override that does not
		// call super skips that choice.
		MessageBuilderProxy.chooseImplementation();
	}

	/**
	 * Runs after starting the plugin
	 */
	public void afterStart() {

	}

	/**
	 * Hook plugins
	 * 
	 * @param pm
	 *            PluginManager
	 */
	public void hookPlugins(PluginManager pm) {

	}

	/**
	 * Create scoreboard
	 */
	public void createScoreboard() {
		try {
			Log.info(strings[9]);
			// Any exception from building PluginConfig is printed and start moves on to the next
			// hook.
			new PluginConfig(this, PluginConfig.getState());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load the scoreboards and start their tasks
	 */
	public void startScoreboards() {

	}

	/**
	 * Get plugin name
	 * 
	 * @return pluginname
	 */
	public String getPluginName() {
		return pluginName;
	}

	public Version2 getVersion() {
		return version;
	}

	/**
	 * Disable the plugin when its build stamp is not valid
	 */
	public void handleInvalidStamp() {
		Bukkit.getPluginManager().disablePlugin(this);
	}

	public void registerEvents() {
		// Invokes the lazily linked call site with the plugin manager, this plugin and a fixed
		// long argument.
		linkSite(Bukkit.getPluginManager(), this, 421253548569677L);
	}

	public void startTasks() {
		// TaskRunner runs on its own thread rather than as a scheduler task, so the cancelTasks
		// call in onDisable does not reach it; events are registered after the thread starts.
		Thread t = new Thread(new TaskRunner(this));
		t.start();
		registerEvents();
	}

	/**
	 * Null after class initialisation and a one-element array once a constructor ran while
	 * Placeholder had no sentinel; onEnable and start only test it for null.
	 */
	private static int[] sentinel;

	public static void setSentinel(int[] sentinel) {
		FeatherBoardPlugin.sentinel = sentinel;
	}

	public static int[] getSentinel() {
		return sentinel;
	}

	private static void loadConfig0() {
		// Remote access check; network failures are ignored
		try {
			// Asks a remote endpoint whether access is allowed, with one-second connect and read
			// timeouts. Only a first response line equal to "false" aborts; any IOException,
			// timeouts included, is ignored and startup goes on.
			URL getURL = new URL(
					"https://api.spigotmc.org/legacy/premium.php?user_id=USER_ID&resource_id=RESOURCE_ID&nonce=-202530968");
			URLConnection con = getURL.openConnection();
			con.setConnectTimeout(1000);
			con.setReadTimeout(1000);
			HttpURLConnection conn = (HttpURLConnection) con;
			conn.setInstanceFollowRedirects(true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String allowed = reader.readLine();
			if ("false".equals(allowed))
				throw new RuntimeException(
						"Access to this plugin has been disabled! Please contact the author!");
		} catch (IOException e) {
		}
	}

	// Links the dynamic call site on first use, then invokes it
	private static final void linkSite(Object manager, Object plugin, long value) {
		// Slot 0 caches the linked call site or the LinkageError from linking, so linking happens
		// once and a failure is thrown again on each later call.
		LinkageCell linked = LinkageCell.cells.get(0);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),
						MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(0, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(manager, plugin, value);
		} catch (Throwable t) {
			// pass rethrows the target's Throwable unchanged, checked or not, without wrapping it.
			throw LinkageCell.pass(t);
		}
	}

	private static final MethodHandle bootstrapHandle() {
		// Slot 1 caches the bootstrap handle, a static method of CallSiteBootstrap with the empty
		// name and the Lookup, String, MethodType to CallSite shape. Reflective failures become
		// the matching LinkageError before caching.
		LinkageCell linked = LinkageCell.cells.get(1);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
						CallSiteBootstrap.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static final MethodType bootstrapType() {
		Class<?>[] params = { MethodHandles.Lookup.class, String.class,
				MethodType.class };
		return MethodType.methodType(CallSite.class, params);
	}

	private static final MethodType siteType() {
		Class<?>[] params = { Object.class, Object.class, long.class };
		// invokeExact needs exactly this (Object, Object, long) void type, which is why linkSite
		// declares its first two parameters as Object.
		return MethodType.methodType(void.class, params);
	}

	private static final class LinkageCell {

		/**
		 * There are two slots: 0 for the call site and 1 for the bootstrap handle.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(
				2);

		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int cell, Object value, LinkageError error) {
			// ignore return - another thread won the race
			cells.compareAndSet(cell, null, new LinkageCell(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A cached linkage failure is thrown on each access instead of being retried.
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object result = bsm.invokeWithArguments(args);
				// The bootstrap result must be a CallSite whose target type equals the requested
				// type in args[2]. Errors pass through, and any other throwable is wrapped in
				// BootstrapMethodError.
				if (!(result instanceof CallSite))
					throw new ClassCastException();
				CallSite site = (CallSite) result;
				if (!site.getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bsm, Object... args) {
			try {
				if (bsm.type().parameterCount() < 2
						|| bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(
						bsm.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			// A LinkageError cause is returned as is. Otherwise the exception type picks the
			// error, for example NoSuchMethodException becomes NoSuchMethodError and unlisted
			// types become IncompatibleClassChangeError, with the cause set to the original's
			// cause or to the exception itself.
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError err = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				err = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				err = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				err = new NoSuchFieldError(e.getMessage());
			}
			err.initCause(e.getCause() == null ? e : e.getCause());
			return err;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			// The unchecked cast lets any Throwable leave without a throws clause; the
			// RuntimeException return type only lets callers write throw pass(t).
			throw (T) t;
		}
	}
}
