// Stands in for the host: an example that does the script view's part, so the plug-in runs outside Eclipse.
package de.postfuse.ui;

import de.g222.plugin.G222Plugin;
import de.g222.plugin.scripts.AbstractScript;
import de.g222.scripts.beanshell.BeanShellScriptFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.launch.Framework;

/**
 * Runs one script as the host would. Arguments: TYPE LABEL (-e CODE | -f PATH) [ENVIRONMENT_URL...]
 */
public class ExampleHost {

	/**
	 * @param args TYPE LABEL (-e CODE | -f PATH) [ENVIRONMENT_URL...]
	 * @throws Exception if the framework or the plug-in cannot start, or a URL is malformed.
	 */
	public static void main(String[] args) throws Exception {
		Framework framework = new EquinoxFactory().newFramework(new HashMap<String, String>());
		framework.start();
		new G222Plugin().start(framework.getBundleContext());
		ScriptFactory factory = new BeanShellScriptFactory();
		if (!factory.canGetScript(args[0])) {
			System.out.println("Served script types: " + factory.getSupportedScripts());
			System.exit(1);
		}
		AbstractScript script = (AbstractScript) (args[2].equals("-f")
						? factory.getScript(args[0], args[1], file(args[3]))
						: factory.getScript(args[0], args[1], args[3]));
		for (int i = 4; i < args.length; i++) {
			script.getEnvironment().add(new URL(args[i]));
		}
		script.run(System.out);
		framework.stop();
	}

	/**
	 * @param path A path on disk.
	 * @return a workspace file at that path, answering getName() and getRawLocation().
	 */
	public static IFile file(String path) {
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class },
						(proxy, method, arguments) -> method.getName().equals("getName")
										? new File(path).getName() : new Path(path));
	}
}
