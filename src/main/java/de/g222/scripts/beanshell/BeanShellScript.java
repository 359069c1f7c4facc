package de.g222.scripts.beanshell;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.Modifiers;
import bsh.NameSpace;
import bsh.UtilEvalError;

import de.g222.plugin.G222Plugin;
import de.g222.plugin.scripts.AbstractScript;
import de.g222.plugin.scripts.EclipseBinding;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * A script implementation that runs BeanShell code
 * using the BeanShell interpreter.
 * 
 *
 */
public class BeanShellScript extends AbstractScript {

	/**
	 * The constructors set exactly one of file and code. The embedded flag records which one was
	 * set.
	 */
	protected IFile file;
	protected String code;

	/**
	 * Initializes a new {@link BeanShellScript} from a file based 
	 * representation of some BeanShell script.
	 * @param scriptLabel The label to use to display this snippet to users.
	 * @param file The file to obtain the code to execute from.
	 */
	public BeanShellScript(String scriptLabel, IFile file) {
		this.name = scriptLabel;
		this.embedded = false;
		this.file = file;
	}

	/**
	 * Initializes a new {@link BeanShellScript} from an inline code 
	 * representation of some BeanShell script.
	 * @param scriptLabel The label to use to display this snippet to users.
	 * @param code The code to execute.
	 */
	public BeanShellScript(String scriptLabel, String code) {
		this.name = scriptLabel;
		this.embedded = true;
		this.code = code;
	}

	@Override
	public void run(PrintStream stdout) {
		// Script output, interpreter messages and the returned value below all go to this same
		// stream.
		stdout.println("BeanShellScript \"" + this.name + "\" is running");

		Interpreter interpreter = new Interpreter();
		// redirect the interpreter output to stdout which is conntected to our
		// console stream. This way, the script's output and the interpreter error messages are displayed
		// in the console view.
		interpreter.setOut(stdout);
		
		NameSpace space = interpreter.getNameSpace();

		// bind the EclipseBinding object to the interpreter and make
		// it accessible for users under the name "EclipseUI"
		EclipseBinding eb;
		// If binding fails, the error is only logged and the script still runs, but without
		// EclipseUI.
		try {
			eb = new EclipseBinding();
			// This exposes the binding's members to the script directly. The typed variable below
			// also makes them reachable through the EclipseUI name.
			space.importObject(eb);
			
			Modifiers mods = new Modifiers();
			mods.addModifier(Modifiers.FIELD, "public");
			space.setTypedVariable("EclipseUI", EclipseBinding.class, eb, mods);
		} catch (UtilEvalError e1) {
			IStatus status = new Status(IStatus.ERROR, "de.g222.plugin", -1,
							"Error importing object to beanshell interpreter", e1);
			G222Plugin.getDefault().getLog().log(status);
		}

		Object obj = null;
		try {
			// Environment sources run first, in order, so the script can use whatever they define.
			// One failing source skips the rest and the script itself.
			for (URL url : getEnvironment()) {
				try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
					interpreter.eval(reader);
				}
			}

			// A file takes precedence over inline code. If both are null, nothing runs.
			if (file != null) {
				obj = interpreter.source(file.getRawLocation().toString());
			} else if (code != null) {
				obj = interpreter.eval(code);
			}

			// A null result prints nothing.
			if (obj != null) {
				stdout.println("Returned: " + obj);
			}
		} catch (EvalError e) {
			IStatus status = new Status(IStatus.ERROR, "de.g222.plugin", -1,
							"There was an error while evaluating the script", e);
			G222Plugin.getDefault().getLog().log(status);
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subtype of IOException, so this handler has to stay ahead
			// of the general one. An inline script has no file to name: its missing environment
			// source gets the general message.
			IStatus status = new Status(IStatus.ERROR, "de.g222.plugin", -1, file == null
							? "There was an error while loading the script"
							: "The script file \"" + file.getName()
											+ "\" was not found.", e);
			G222Plugin.getDefault().getLog().log(status);
		} catch (IOException e) {
			IStatus status = new Status(IStatus.ERROR, "de.g222.plugin", -1,
							"There was an error while loading the script", e);
			G222Plugin.getDefault().getLog().log(status);
		}
	}

	/**
	 * @return the BeanShell code to execute, null if the code is loaded from a file.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the file to load as code to execute or null if the code is given inline.
	 */
	public IFile getFile() {
		return file;
	}
}
