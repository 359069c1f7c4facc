package de.g222.plugin.scripts;

import de.postfuse.ui.Script;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the scripts: a label, where the code comes from, and the environment sources that
 * run before it.
 */
public abstract class AbstractScript implements Script {

	protected String name;
	protected boolean embedded;
	private List<URL> environment = new ArrayList<URL>();

	/**
	 * @return the environment sources, in the order they run; the host adds to this list.
	 */
	public List<URL> getEnvironment() {
		return this.environment;
	}
}
