/*
 * Holds a command's name, index and argument array, of which only the name is readable.
 */
package be.velledex.featherboard;

public class CommandInfo {
	private String name = "";
	private int index = 0;

	private String[] arguments = new String[0];

	public CommandInfo(String name, int index, String[] args) {
		this.name = name;
		this.index = index;
		this.arguments = args;
	}

	public String getName() {
		return name;
	}
}
