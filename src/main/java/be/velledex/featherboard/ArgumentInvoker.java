/*
 * Callback taking a data object and variable arguments, returning any Object.
 */
package be.velledex.featherboard;

public interface ArgumentInvoker {
	public Object invoke(Object data, Object... args);
}
