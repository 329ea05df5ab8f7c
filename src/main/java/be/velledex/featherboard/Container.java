/*
 * A YAML node that owns its child nodes and renders them in order, one line after another.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;

/**
 * YAML node holding other nodes, written one line after another
 */
public class Container extends Guard {
	private List<Guard> children = new ArrayList<Guard>();

	public List<Guard> getChildren() {
		return children;
	}

	/**
	 * Sets this container as the child's parent before adding it, then returns this so calls can
	 * be chained.
	 */
	public Container addChild(Guard child) {
		child.setParent(this);
		children.add(child);
		return this;
	}

	@Override
	public String toString() {
		String separator = System.lineSeparator();
		StringBuilder result = new StringBuilder();
		// Every line, including the last, is followed by the system separator, so an empty
		// container renders as "".
		for (Guard child : getChildren()) {
			for (String line : child.toString().split(separator)) {
				result.append(line).append(separator);
			}
		}
		return result.toString();
	}
}
