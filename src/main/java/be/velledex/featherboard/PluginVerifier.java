/*
 * Checks the plugin's build stamp, reports its identity to a remote endpoint, and judges the JSON
 * reply together with the local license state. verifyPlugin drives this flow using strings from
 * the table decoded at class load. A failed check goes through invokeBootstrap, which links a call
 * site through Bootstrap on first use and caches either the result or its LinkageError in
 * CallSiteLinkage cells. Any Exception thrown inside verifyPlugin is caught and the check ends
 * silently.
 */
package be.velledex.featherboard;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginVerifier {

	/**
	 * Verify plugin integrity
	 * 
	 * @param plugin the plugin to verify
	 */
	public static void verifyPlugin(Plugin plugin) {
		boolean checked = Version2.isChecked();
		FeatherBoardPlugin plugin2 = (FeatherBoardPlugin) plugin;
		try {
			// The build stamp must start with table entry 10, and when the checked flag is set it
			// must also end with entry 13.
			boolean stampValid = CommandHelp.buildStamp.startsWith(strings[10]);
			if (checked && stampValid) {
				stampValid = CommandHelp.buildStamp.endsWith(strings[13]);
			}
			if (!stampValid) {
				// A bad stamp is reported to the plugin instance, but the remote check below still
				// runs.
				FeatherBoardPlugin.getInstance().handleInvalidStamp();
			}
			// The query carries the name, version, file digest, ID, zip entry count, the stamp
			// minus three characters at each end (a 10-character stamp gives its characters 3 to
			// 6), a system property and the inspector's initialized value. A stamp shorter than
			// six characters makes substring throw into the catch.
			String url = strings[4] + plugin.getName() + strings[5] + plugin.getDescription().getVersion()
					+ strings[12] + FileHasher.digestFileDefault(plugin2.getFile()) + strings[7] + Constants.ID
					+ strings[2] + JarInspector.countZipEntries(plugin2.getFile()) + strings[11]
					+ CommandHelp.buildStamp.substring(3, CommandHelp.buildStamp.length() - 3) + strings[9]
					+ System.getProperty(strings[1]) + strings[0] + JarInspector.initialized;
			String body = WebUtil.request(url, new String[0], 2000).getName();
			// An empty reply ends the check with no verdict either way.
			if (body.equals("")) {
				return;
			}
			JsonObject response = (JsonObject) new JsonParser().parse(body);
			boolean noKey = LicenseChecker.getLicenseKey().equalsIgnoreCase(""); // no license key set
			// Without the checked flag, the check passes only when no local license key is set.
			boolean passed = noKey;
			// With the flag set, a missing local key is filled from the reply. Passing then needs
			// a non-zero numeric reply field and a first declared author equal to table entry 3.
			// An empty author list throws into the catch.
			if (checked) {
				if (noKey) {
					LicenseChecker.setLicenseKey(response.get(strings[8]).getAsString());
				}
				passed = false;
				if (response.get(strings[6]).getAsLong() != 0) {
					passed = ((String) plugin.getDescription().getAuthors().get(0)).equals(strings[3]);
				}
			}
			if (!passed) {
				invokeBootstrap(Bukkit.getPluginManager(), 309520558704297L);
				return;
			}
		} catch (Exception e) {
		}
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[14];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunk = '\n';
		int offset = -1;
		outer: while (true) {
			// Key for the first encoded segment, reset on every outer pass; the second segment
			// uses 38 instead.
			int key = 69;
			offset++;
			if (offset >= encoded.length()) { strings = decoded; break; }
			String part = encoded.substring(offset, offset + chunk);
			int mode = -1;
			while (true) {
				int selector = mode;
				int selectorCopy = mode;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int limit = charCount;
				char[] buffer = chars;
				int mask = key;
				int phase;
				if (charCount <= 1) {
					phase = 0;
				} else {
					phase = 1;
				}
				while (true) {
					if (phase != 0) {
						int remaining = limit;
						char[] source = buffer;
						int maskCopy = mask;
						limit = remaining;
						if (remaining <= pos) {
							String value = new String(buffer).intern();
							int end = limit;
							// Selector -1 marks the first segment: more data continues the outer
							// loop, and its end switches decoding to a second segment. Selector 0
							// marks that second segment, whose end publishes the table.
							switch (selector) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunk) < length) {
									chunk = encoded.charAt(offset);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunk) < length) {
									chunk = encoded.charAt(offset);
									continue outer;
								}
								encoded = "";
								length = "".length();
								chunk = '\n';
								offset = -1;
								break;
							}
							// Skip the length character and cut the next chunk; mode 0 makes the
							// rebuilt loop treat it as second-segment data.
							key = 38;
							offset++;
							part = encoded.substring(offset, offset + chunk);
							mode = 0;
							break;
						}
						phase = 0;
						continue;
					}
					int maskValue = mask;
					char[] target = buffer;
					int index = pos;
					while (true) {
						char[] out = target;
						int slot = index;
						int xor = maskValue;
						char ch = target[index];
						int salt;
						// The salt cycles every seven positions; at position 0 the mask term is 69
						// ^ 124 = 57 in the first segment and 38 ^ 124 = 90 in the second.
						switch (pos % 7) {
						case 0:
							salt = 124;
							break;
						case 1:
							salt = 98;
							break;
						case 2:
							salt = 28;
							break;
						case 3:
							salt = 75;
							break;
						case 4:
							salt = 67;
							break;
						case 5:
							salt = 58;
							break;
						default:
							salt = 119;
							break;
						}
						out[slot] = (char) (ch ^ (xor ^ salt));
						pos++;
						if (mask != 0) {
							phase = 1;
							break;
						}
						maskValue = mask;
						target = buffer;
						index = mask;
					}
				}
			}
		}
	}

	private static Exception unwrap(Exception e) {
		return e;
	}

	/**
	 * Links the call site on first use, caches it in cell 0, and invokes its (Object, long) void
	 * target. A cached link failure is rethrown on every later call, and anything the target
	 * throws is rethrown unchecked.
	 */
	private static void invokeBootstrap(Object target, long value) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(0, null, e);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable x) {
			throw CallSiteLinkage.pass(x);
		}
	}

	/**
	 * Finds the static bootstrap method once and caches it in cell 1; a reflective lookup failure
	 * is turned into the matching LinkageError and cached like a success.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(Bootstrap.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(1, null, e);
			}
		}

		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, (Class[]) (new Class[] { MethodHandles.Lookup.class,
				String.class, MethodType.class }));
	}

	private static MethodType invokeType() {
		return MethodType.methodType(Void.TYPE, (Class[]) (new Class[] { Object.class, Long.TYPE }));
	}

	/**
	 * Holds one lazily computed value or the LinkageError raised while computing it, in a two-slot
	 * array shared across threads.
	 */
	private static final class CallSiteLinkage {
		private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
		final Object value;
		final LinkageError error;

		private CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first stored result, so racing callers all get back the
			// same cell value.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		private Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Accepts the bootstrap result only if it is a CallSite whose target type equals the
		 * requested type in args[2]. Errors pass through, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		private static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object ret;
				if (!((ret = bootstrap.invokeWithArguments(args)) instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) ret).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				} else {
					return ret;
				}
			} catch (Error e) {
				throw e;
			} catch (Throwable x) {
				throw new BootstrapMethodError(x);
			}
		}

		private static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
				}
			} catch (Error e) {
				throw e;
			} catch (Throwable x) {
				throw new BootstrapMethodError(x);
			}
		}

		/**
		 * Reuses a LinkageError cause if there is one. Otherwise it maps IllegalAccess,
		 * NoSuchMethod and NoSuchField exceptions to their matching errors and anything else to
		 * IncompatibleClassChangeError, chaining the underlying cause.
		 */
		private static LinkageError failure(ReflectiveOperationException cause) {
			Object e;
			if (cause.getCause() instanceof LinkageError) {
				e = (LinkageError) cause.getCause();
			} else {
				e = new IncompatibleClassChangeError(cause.getMessage());
				if (cause instanceof IllegalAccessException) {
					e = new IllegalAccessError(cause.getMessage());
				}

				if (cause instanceof NoSuchMethodException) {
					e = new NoSuchMethodError(cause.getMessage());
				}

				if (cause instanceof NoSuchFieldException) {
					e = new NoSuchFieldError(cause.getMessage());
				}

				((LinkageError) e).initCause(cause.getCause() == null ? cause : cause.getCause());
			}

			return (LinkageError) e;
		}

		/**
		 * Rethrows any throwable without a throws clause through the inferred type parameter; it
		 * never returns, so throw pass(x) exists only to satisfy the compiler.
		 */
		private static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
			throw (T) x;
		}
	}
}
