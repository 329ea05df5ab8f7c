/*
 * Checks that PlayerOptions.setValue marks the options changed, stores a dotted key under | in
 * place of the dot, and does not store the key skip_me.
 */
package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * The rules of the store of the players' options
 */
class PlayerOptionsManagerTest {

	@Test
	void optionKeysFollowTheStoreRules() {
		Bukkit.setServer(new StandInServer("1.12.2-R0.1-SNAPSHOT"));
		PlayerOptions data = new PlayerOptions(Bukkit.getOfflinePlayer("Alex"), new TreeMap<String, Option>());
		// Cleared first, so isChanged below shows that setValue set it.
		data.setChanged(false);
		data.setValue("board.name", "main");
		data.setValue("skip_me", "x");
		assertTrue(data.isChanged());
		assertEquals("main", data.getEntries().get("board|name").getValue());
		assertFalse(data.getEntries().containsKey("skip_me"));
	}
}
