/*
 * Splits raw arguments into positional values and dash-prefixed options; an option consumes the
 * following token as its value unless that token also starts with a dash. Index and name lookups
 * read those two lists, while joinFrom reads the raw array.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;

public class CommandArgs {
	private List<PlayerValue> positionals = new ArrayList<>();
	private List<PlayerValue> options = new ArrayList<>();
	private String[] args = null;

	public CommandArgs(String[] args) {
		// Constructor to split command arguments into positionals or options
		this.args = args;
		// Example: for a, -b, c, -d the loop yields positional a, option -b with value c (the
		// index then skips past c), and option -d flagged true because nothing follows it.
		for (int index = 0; index < args.length; ++index) {
			String arg = args[index];
			if (arg.startsWith("-")) {
				PlayerValue settings = new PlayerValue(arg, true);
				if ((index + 1) < args.length) {
					String arg2 = args[index + 1];
					if (!arg2.startsWith("-")) {
						settings = new PlayerValue(arg, arg2);
						++index;
					}
				}
				options.add(settings);
			} else {
				positionals.add(new PlayerValue(arg, false));
			}
		}
		if(Placeholder.getValue() == null){
			SubCommand.setState(SubCommand.getState() + 1);
		}
	}

	/**
	 * Returns null rather than throwing for a negative or too-large index.
	 */
	public PlayerValue getPositional(int positional) {
		// Get the value of a positional
		if (positional < 0 || positional >= positionals.size())
			return null;
		return positionals.get(positional);
	}

	public boolean hasOption(String option) {
		// Check if command has a specific option
		for (PlayerValue setting : options) {
			if (setting.toString().equalsIgnoreCase(option)) {
				return true;
			}
		}
		return false;
	}

	public String getPositionalValue(int positional) {
		// Return values as a string
		PlayerValue setting = getPositional(positional);
		if (setting == null)
			return "";
		return setting.getString();
	}

	public PlayerValue getOption(String option) {
		for (PlayerValue setting : options) {
			if (setting.toString().equalsIgnoreCase(option)) {
				return setting;
			}
		}
		return null;
	}

	public String joinFrom(int position) {
		// Joins raw tokens, option values included; an out-of-range position throws.
		String message = args[position];
		for (int i = position + 1; i < args.length; i++) {
			message += " " + args[i];
		}
		return message;
	}

	public List<PlayerValue> getPositionals() {
		return positionals;
	}

	public int getPositionalCount() {
		// Return the positional count
		return positionals.size();
	}
}
