package be.velledex.featherboard;

/**
 * Framework default child that setupCommands adds. Its name, permission and
 * description are hidden, and no code tells its job, so it only does what
 * every sub command does: route to its children or send the usage message.
 */
public class ActionCommand extends SubCommand {

	public ActionCommand(String name, String permission, String description) {
		super(name, permission, description);
	}

	@Override
	public void execute(CommandHelp help) {
	}
}
