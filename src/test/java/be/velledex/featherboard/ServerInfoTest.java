/*
 * Checks how ServerInfo reads the version numbers and the release number.
 */
package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Reading the server version
 */
class ServerInfoTest {

	@Test
	void versionNumbersComeFromTheBukkitVersion() {
		assertArrayEquals(new int[] { 1, 8, 8 }, ServerInfo.parseVersion("1.8.8-R0.1-SNAPSHOT"));
		// A missing patch number reads as 0, so 1.20 gives 1, 20, 0.
		assertArrayEquals(new int[] { 1, 20, 0 }, ServerInfo.parseVersion("1.20-R0.1-SNAPSHOT"));
	}

	@Test
	void releaseComesFromThePackageTag() {
		assertEquals(3, ServerInfo.parseRelease("v1_8_R3"));
		// A tag that is not of the v1_8_R3 form gives release 0.
		assertEquals(0, ServerInfo.parseRelease("standin"));
	}
}
