/*
 * Holds one static array of Sentinel instances, replaced through its setter.
 */
package be.velledex.featherboard;

/**
 * Flag holder
 */
public class Sentinel {
	private static Sentinel[] sentinels;

	public static void setSentinels(Sentinel[] sentinels) {
		Sentinel.sentinels = sentinels;
	}
}
