package be.velledex.featherboard;

/**
 * Outcome of a command dispatch.
 * <p>
 * SubCommand.dispatch returns one of the first six; the commands switch on those.
 * The other names are the ones the commands return themselves.
 */
public enum CommandResult {
	/** The sender lacks the permission */
	NO_PERMISSION,
	/** Too few arguments or an unknown argument: a usage message was sent */
	WRONG_USAGE,
	/** A child command handled the arguments */
	SUB_COMMAND,
	/** The console called a command that needs a player */
	CONSOLE_DENIED,
	/** Arguments are left for the command itself */
	ACCEPTED,
	/** No arguments were given */
	NO_ARGUMENTS,
	SUCCESS, FAILURE, FAILED, ERROR, INVALID, INVALID_ARGUMENT, INVALID_ARGUMENTS, INVALID_USAGE,
	SYNTAX_ERROR, NOT_FOUND, NOT_ALLOWED, ONLY_PLAYER, PLAYER_ONLY, s, V, b, argsLess, error, done;

	private static String[] strings;

	public static CommandResult[] getValues() {
		return values();
	}

	public static CommandResult[] getAll() {
		return values();
	}

	public static void setStrings(String[] value) {
		strings = value;
	}
}
