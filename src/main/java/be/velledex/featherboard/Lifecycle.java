package be.velledex.featherboard;

/**
 * This class defines a minimal interface for class lifecycle.
 */
public interface Lifecycle {
	void start();

	void stop();
}
