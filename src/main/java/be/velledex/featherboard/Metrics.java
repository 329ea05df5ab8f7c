package be.velledex.featherboard;

import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * Usage metrics of the plugin on this server: the reporter sends the charts
 * every 30 minutes while the plugin is enabled
 */
public class Metrics {
	private final MetricsReporter reporter;

	/**
	 * Start the metrics
	 * 
	 * @param plugin
	 *            Plugin
	 * @param serviceId
	 *            Id of the plugin on the metrics server
	 */
	public Metrics(final FeatherBoard plugin, int serviceId) {
		reporter = new MetricsReporter("bukkit", UUID.randomUUID().toString(), serviceId, true,
				writer -> {
					writer.putInt("playerAmount", Bukkit.getOnlinePlayers().size());
					writer.putInt("onlineMode", Bukkit.getServer().getOnlineMode() ? 1 : 0);
					writer.putString("bukkitVersion", Bukkit.getVersion());
					writer.putString("bukkitName", Bukkit.getServer().getName());
					writer.putString("javaVersion", System.getProperty("java.version"));
					writer.putString("osName", System.getProperty("os.name"));
					writer.putString("osArch", System.getProperty("os.arch"));
					writer.putString("osVersion", System.getProperty("os.version"));
					writer.putInt("coreCount", Runtime.getRuntime().availableProcessors());
				}, writer -> writer.putString("pluginVersion", plugin.getDescription().getVersion()), task -> Bukkit.getScheduler().runTask(plugin, task), plugin::isEnabled,
				(message, error) -> {
					Log.warning(message);
					Log.warning(error);
				}, Log::info, false, false, false);
	}

	/**
	 * Add a chart to the reports
	 * 
	 * @param chart
	 *            Chart
	 */
	public void addCustomChart(CustomChart chart) {
		reporter.addChart(chart);
	}
}
