package be.velledex.featherboard;

/**
 * Holds the bootstrap method of PluginVerifier's dynamic call site, which
 * PluginVerifier looks up under a hidden name
 */
class Bootstrap {
}
