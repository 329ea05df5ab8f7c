/*
 * Exercises ModuleManager on a server where a plugin named Other at version 1.0.0 is registered.
 * Module constraints, taken from annotations or built by hand, go through evaluateConstraints into
 * a ConstraintHolder, whose isLocked and getConstraint tell whether and where the requirements
 * failed. enableModule itself is only checked on a module without constraints. The shared locator
 * is built once in start, after the server and the Other plugin exist.
 */
package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import be.velledex.featherboard.api.FBModule;
import be.velledex.featherboard.api.annotations.ModuleAuthor;
import be.velledex.featherboard.api.annotations.ModuleConstraint;
import be.velledex.featherboard.api.annotations.ModuleConstraint.ContraintType;
import be.velledex.featherboard.api.annotations.ModuleName;
import be.velledex.featherboard.api.annotations.ModuleVersion;
import standin.StandInServer;

/**
 * Modules checked and enabled by the module manager (the jar scan itself stops
 * on the hidden jar suffix and jar URL of ModuleManager's table)
 */
class ModuleTest {
	static ModuleManager locator;

	@BeforeAll
	static void start() {
		Bukkit.setServer(new StandInServer("1.12.2-R0.1-SNAPSHOT"));
		Bukkit.getPluginManager().addPlugin(plugin("Other", "1.0.0"));
		// The manager gets null as its argument; only enableModule and evaluateConstraints are
		// used on it in these tests.
		locator = new ModuleManager(null);
	}

	@ModuleName("Base")
	@ModuleAuthor("tester")
	@ModuleVersion("1.0.0")
	public static class BaseModule extends FBModule {
		/**
		 * Counts onEnable calls, so the test can check that enabling runs it exactly once.
		 */
		int enables;

		public BaseModule() throws Exception {
		}

		@Override
		public void onEnable() throws Exception {
			super.onEnable();
			enables++;
		}

		@Override
		public void onDisable() {
		}

		@Override
		public void onDelete() {
		}
	}

	/**
	 * Missing is not a plugin on the server, so getConstraint must report this PLUGIN requirement
	 * as the failing one.
	 */
	@ModuleName("Needs a plugin")
	@ModuleConstraint(type = ContraintType.PLUGIN, value = "Missing")
	@ModuleConstraint(type = ContraintType.PLUGIN_VERSION, value = "1")
	public static class NeedsPlugin extends BaseModule {
		public NeedsPlugin() throws Exception {
		}
	}

	@Test
	void modulesAreEnabledOnceOnlyWhenTheirRequirementsPass() throws Exception {
		// A refusal prints a language message, which stops on the hidden date format of DataFile,
		// so refusals are checked on the requirement evaluation that enableModule rests on
		ConstraintHolder noPlugin = requirements(NeedsPlugin.class);
		// isLocked is true when every requirement holds, as the version checks below show, so
		// false here means a requirement failed.
		assertFalse(noPlugin.isLocked());
		assertEquals(ContraintType.PLUGIN, noPlugin.getConstraint().type());
		BaseModule base = new BaseModule();
		// BaseModule has no constraints, so enableModule accepts it and runs onEnable once.
		assertTrue(locator.enableModule(base, "base"));
		assertTrue(base.isEnabled());
		assertEquals(1, base.enables);
	}

	private static ConstraintHolder requirements(Class<?> module) {
		// getAnnotationsByType gathers the repeated @ModuleConstraint annotations in declaration
		// order: PLUGIN, then PLUGIN_VERSION.
		return locator.evaluateConstraints(java.util.List.of(module.getAnnotationsByType(ModuleConstraint.class)));
	}

	@Test
	void pluginVersionRequirementsCompareVersions() {
		// Other is at 1.0.0. IS_LOWER passes against 2.0.0 but not against an equal 1.0.0, while
		// IS_HIGHER passes against an equal 1.0.0 but not against 2.0.0.
		assertTrue(check(ContraintType.PLUGIN_VERSION_IS_LOWER, "2.0.0"));
		assertFalse(check(ContraintType.PLUGIN_VERSION_IS_LOWER, "1.0.0"));
		assertTrue(check(ContraintType.PLUGIN_VERSION_IS_HIGHER, "1.0.0"));
		assertFalse(check(ContraintType.PLUGIN_VERSION_IS_HIGHER, "2.0.0"));
	}

	private static boolean check(ContraintType type, String value) {
		// The PLUGIN constraint on Other comes first, naming the plugin whose version the second
		// constraint compares.
		return locator.evaluateConstraints(java.util.List.of(constraint(ContraintType.PLUGIN, "Other"),
				constraint(type, value))).isLocked();
	}

	private static ModuleConstraintImpl constraint(ContraintType type, String value) {
		// Filling the fields directly gives a constraint without annotating a class for each case.
		ModuleConstraintImpl c = new ModuleConstraintImpl();
		c.constraintType = type;
		c.valueText = value;
		return c;
	}

	private static Plugin plugin(String name, String version) {
		// The description is parsed from a minimal plugin.yml text with name, version and main,
		// and its version is what the version constraints compare.
		PluginDescriptionFile description = new PluginDescriptionFile(new ByteArrayInputStream(
				("name: " + name + "\nversion: " + version + "\nmain: x.Main\n").getBytes(StandardCharsets.UTF_8)));
		return new Plugin() {
			public String getName() {
				return name;
			}

			public File getDataFolder() {
				return null;
			}

			public PluginDescriptionFile getDescription() {
				return description;
			}

			public Server getServer() {
				return Bukkit.getServer();
			}

			// The plugin always reports itself enabled, and getDataFolder returns null.
			public boolean isEnabled() {
				return true;
			}
		};
	}
}
