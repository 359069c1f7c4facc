package de.g222.plugin;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in's activator, whose log takes the scripts' failures.
 */
public class G222Plugin extends Plugin {

	private static G222Plugin plugin;

	/**
	 * Creates the activator and makes it the shared instance.
	 */
	public G222Plugin() {
		plugin = this;
	}

	/**
	 * @return the shared instance.
	 */
	public static G222Plugin getDefault() {
		return plugin;
	}
}
