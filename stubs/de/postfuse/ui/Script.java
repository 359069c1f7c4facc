// Stands in for the host's API: the script view plug-in that loads this one provides the real type.
package de.postfuse.ui;

import java.io.PrintStream;

/**
 * A script that the host's script view runs.
 */
public interface Script {

	/**
	 * Runs the script.
	 * @param stdout The host's console stream.
	 */
	void run(PrintStream stdout);
}
