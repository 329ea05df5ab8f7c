/*
 * Contract for serializable value sources: availability and load checks, an enable switch,
 * resolution against a RenderContext, and relational values for a player pair.
 */
package be.velledex.featherboard;

import java.io.Serializable;
import java.util.List;

import org.bukkit.OfflinePlayer;

/**
 * Represents a class that can be resolved into a value
 */
public interface Resolvable extends Serializable {
	public boolean isAvailable() throws Exception;

	public void setEnabled(boolean enabled);

	public Object resolve(RenderContext ctx) throws Exception;

	public String getIdentifier();

	public String getRelationalValue( OfflinePlayer player, OfflinePlayer other);
	/**
	 * Like getRelationalValue with an extra flag whose meaning each implementation decides.
	 */
	public String getRelationalValueFlagged( OfflinePlayer player, OfflinePlayer other, boolean flagged);
	@Deprecated
	public String getPlaceholder( OfflinePlayer p);
	public void reload();
	public List<String> getPlaceholderNames();

	public boolean isLoaded() throws Exception;

	public boolean isRegistered();
}
