/*
 * Shows the stored player a scoreboard when the slot selected in an inventory view changes.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;
import be.velledex.featherboard.api.scoreboard.Scoreboard;

import java.util.List;

import org.bukkit.entity.Player;

class ScoreboardSelectListener implements ChangeListener {
        final List scoreboards;
        final Player player;
        
        ScoreboardSelectListener(List list, Player player) {
            scoreboards = list;
            this.player = player;
        }
        
        @Override
        public void onChange(PlayerInventoryView view) {
            // The slot number indexes the list directly, so slot 0 picks the first entry, which is
            // cast to Scoreboard and shown by its name.
            Scoreboard scoreboard = (Scoreboard)scoreboards.get(view.getSlot());
            FeatherBoardAPI.showScoreboard(player, scoreboard.getName());

        }
    }
