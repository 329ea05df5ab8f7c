package be.velledex.featherboard.api.scoreboard;

/**
 * The way a player's sidebar is updated (see VersionedScoreboard)
 */
public enum ScoreboardUpdateMethod {
	RECOMMENDED, SWITCH_LINES, SWITCH_OBJECTIVES, ANTI_FLICKER_V1, ANTI_FLICKER_V2, ANTI_FLICKER_V3, ANTI_FLICKER_V3_LEGACY, ANTI_FLICKER_V4
}
