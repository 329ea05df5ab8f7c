// Plain stand-in for PlaceholderAPI (not served by a registry here): a hook registered under an identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderHook;

public abstract class PlaceholderExpansion extends PlaceholderHook {
}
