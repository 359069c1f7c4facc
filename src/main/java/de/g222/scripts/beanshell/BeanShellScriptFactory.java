/*
 * Maps script type names to BeanShell scripts. The supported-name list (class name, "beanshell",
 * "bsh") is rebuilt on each call and drives both name checks and both getScript overloads, which
 * return an inline or file-based script.
 */
package de.g222.scripts.beanshell;

import de.postfuse.ui.Script;
import de.postfuse.ui.ScriptFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IFile;

/**
 * 
 * A simple {@link ScriptFactory} implementation to create BeanShell-based
 * scripts (sometimes called snippets as well).
 * 
 *
 */
public class BeanShellScriptFactory implements ScriptFactory {

	@Override
	public boolean canGetScript(Class c) {
		// Only an exact BeanShellScript class matches; subclasses do not.
		return BeanShellScript.class.equals(c);
	}
	
	@Override
	public Collection<String> getSupportedScripts() {
		Collection<String> names = new ArrayList<String>();
		names.add(BeanShellScript.class.getName());
		names.add("beanshell");
		names.add("bsh");
		return names;
	}

	@Override
	public boolean canGetScript(String name) {
		return this.getSupportedScripts().contains(name);
	}
	
	@Override
	public Script getScript(String className, String label, String code) {
		// An unsupported name yields null rather than an exception.
		if (this.getSupportedScripts().contains(className)) {
			return new BeanShellScript(label, code);
		} else {
			return null;
		}
	}

	@Override
	public Script getScript(String className, String label, IFile fileToLoad) {
		if (this.getSupportedScripts().contains(className)) {
			return new BeanShellScript(label, fileToLoad);
		} else {
			return null;	
		}
		
	}
	
	

}
