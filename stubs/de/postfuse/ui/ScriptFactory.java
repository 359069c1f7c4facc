// Stands in for the host's API: the script view plug-in that loads this one provides the real type.
package de.postfuse.ui;

import java.util.Collection;

import org.eclipse.core.resources.IFile;

/**
 * Makes the scripts of the types it serves for the host's script view.
 */
public interface ScriptFactory {

	/** @return whether this factory makes scripts of class c. */
	boolean canGetScript(Class<?> c);

	/** @return the names of the script types this factory serves. */
	Collection<String> getSupportedScripts();

	/** @return whether this factory serves the script type name. */
	boolean canGetScript(String name);

	/** @return a script of the type className running code, or null if the type is not served. */
	Script getScript(String className, String label, String code);

	/** @return a script of the type className loaded from fileToLoad, or null if the type is not served. */
	Script getScript(String className, String label, IFile fileToLoad);
}
