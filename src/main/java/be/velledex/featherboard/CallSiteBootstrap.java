package be.velledex.featherboard;

/**
 * Holds the bootstrap method of FeatherBoardPlugin's dynamic call site, which
 * FeatherBoardPlugin looks up under a hidden name
 */
class CallSiteBootstrap {
}
