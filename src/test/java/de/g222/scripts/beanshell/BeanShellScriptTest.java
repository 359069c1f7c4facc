/*
 * The tests start an Equinox framework and the plug-in once per class, then redirect standard
 * output so the plug-in's log can be read back. Each test builds scripts through the factory, runs
 * them into a fresh stream and compares that console text. Because the run helper clears the log
 * first, assertLogged sees only the latest run's messages. Environment sources are temporary files
 * whose URLs are added to a script before it runs.
 */
package de.g222.scripts.beanshell;

import static org.junit.Assert.*;

import de.g222.plugin.G222Plugin;
import de.g222.plugin.scripts.AbstractScript;
import de.postfuse.ui.ExampleHost;
import de.postfuse.ui.Script;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.launch.Framework;

/**
 * Runs the factory's and the scripts' jobs with the plug-in started in OSGi, as Eclipse does.
 */
public class BeanShellScriptTest {

	/**
	 * Every run's console output starts with this line, since every run here uses the label
	 * "label".
	 */
	private static final String RUNNING = "BeanShellScript \"label\" is running\n";
	private static Framework framework;
	/**
	 * Holds the real standard output so stopPlugin can put it back.
	 */
	private static PrintStream out = System.out;
	/**
	 * Static because the output is redirected into it only once, for the whole class.
	 */
	private static ByteArrayOutputStream log = new ByteArrayOutputStream();
	private BeanShellScriptFactory factory = new BeanShellScriptFactory();

	@BeforeClass
	public static void startPlugin() throws Exception {
		framework = new EquinoxFactory().newFramework(new HashMap<String, String>());
		framework.start();
		// Constructing the activator makes it the shared instance, and starting it on the
		// framework's context lets its log work.
		new G222Plugin().start(framework.getBundleContext());
		// Outside Eclipse the plug-in's log writes to the standard output.
		System.setOut(new PrintStream(log, true));
	}

	@AfterClass
	public static void stopPlugin() throws Exception {
		System.setOut(out);
		framework.stop();
	}

	/**
	 * The URLs are appended in the order given, which is the order they run before the code.
	 */
	private String run(String code, URL... environment) {
		AbstractScript script = (AbstractScript) this.factory.getScript("bsh", "label", code);
		script.getEnvironment().addAll(Arrays.asList(environment));
		return run(script);
	}

	private static String run(Script script) {
		// Clears the previous run's messages so each assertion sees only this run.
		log.reset();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		script.run(new PrintStream(out, true));
		return out.toString();
	}

	private static URL url(String code) throws Exception {
		File file = File.createTempFile("script", ".bsh");
		file.deleteOnExit();
		// Files.writeString returns the path it wrote, which becomes a file: URL.
		return Files.writeString(file.toPath(), code).toUri().toURL();
	}

	private static void assertLogged(String message) {
		assertTrue(log.toString(), log.toString().startsWith("Status ERROR: de.g222.plugin code=-1 " + message));
	}

	@Test
	public void factoryServesItsNamesOnly() {
		assertEquals(Arrays.asList(BeanShellScript.class.getName(), "beanshell", "bsh"),
						this.factory.getSupportedScripts());
		assertTrue(this.factory.canGetScript("bsh"));
		// Shows that type names are matched case-sensitively.
		assertFalse(this.factory.canGetScript("BSH"));
		assertTrue(this.factory.canGetScript(BeanShellScript.class));
		assertFalse(this.factory.canGetScript(AbstractScript.class));
	}

	@Test
	public void factoryMakesScriptsForServedNames() {
		assertEquals("1", ((BeanShellScript) this.factory.getScript("beanshell", "l", "1")).getCode());
		assertNotNull(((BeanShellScript) this.factory.getScript("bsh", "l", ExampleHost.file("a"))).getFile());
		assertNull(this.factory.getScript("js", "l", "1"));
		assertNull(this.factory.getScript("js", "l", ExampleHost.file("a")));
	}

	@Test
	public void inlineScriptPrintsOutputAndResult() throws Exception {
		assertEquals(RUNNING + "hi\nReturned: 3\n", run("print(\"hi\"); 1 + 2;"));
		assertEquals(RUNNING, run("null;"));
	}

	@Test
	public void fileScriptIsSourcedFromItsRawLocation() throws Exception {
		// The URL's path is the file's location on disk, which ExampleHost.file answers as the raw
		// location.
		String path = url("2 * 3;").getPath();
		assertEquals(RUNNING + "Returned: 6\n", run(this.factory.getScript("bsh", "label", ExampleHost.file(path))));
	}

	@Test
	public void environmentRunsFirstInOrder() throws Exception {
		assertEquals(RUNNING + "Returned: ab\n", run("x;", url("x = \"a\";"), url("x = x + \"b\";")));
		// A source that fails to evaluate is closed too.
		URL failing = url("x = (;");
		// Counts the process's open descriptors, which works only where /proc exists; an equal
		// count afterwards shows the failing source's stream was closed.
		int open = new File("/proc/self/fd").list().length;
		run("x;", failing);
		assertEquals(open, new File("/proc/self/fd").list().length);
	}

	@Test
	public void scriptSeesEclipseUI() throws Exception {
		assertEquals(RUNNING + "Returned: true\n", run("EclipseUI instanceof de.g222.plugin.scripts.EclipseBinding;"));
	}

	@Test
	public void failuresAreLogged() throws Exception {
		assertEquals(RUNNING, run("print(\"x\";"));
		assertLogged("There was an error while evaluating the script");
		assertEquals(RUNNING, run(this.factory.getScript("bsh", "label", ExampleHost.file("/no/such.bsh"))));
		assertLogged("The script file \"such.bsh\" was not found.");
		// A failing environment source skips the rest and the script.
		assertEquals(RUNNING, run("print(\"script\");", new URL("file:/no/such.bsh"), url("print(\"rest\");")));
		assertLogged("There was an error while loading the script");
	}
}
