/*
 * Tests IgorController, taken from getInstance with the example file. The file and version that
 * tests change are put back in reset after each test. The run helper selects a module, runs Igor,
 * and turns the raw result lines into readable equation text. Other tests cover the Igor version
 * stored in the preferences and the printed output of antlrLearning.
 */
package de.lordabex.cogsys.igorcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs in cogsys, where the controller reads build/classes/.../preferences.properties, which
 * points at the stand-ins in stubs/.
 */
public class IgorControllerTest {

	/**
	 * This is a relative path, so the tests must run from inside the cogsys module.
	 */
	private static final File EXAMPLE = new File("../examples/last.maude");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final IgorController controller = IgorController.getInstance(EXAMPLE);

	/**
	 * Without this reset, a file or version set by one test would carry over into the tests that
	 * follow.
	 */
	@After
	public void reset() {
		controller.changeFile(EXAMPLE);
		controller.changeIgorVersion("2.2");
	}

	private String run(String module) {
		controller.setModules(module);
		// Goes from module selection through runIgor to igorOutputParsing, the same path that
		// Example follows.
		return controller.igorOutputParsing(controller.runIgor().getResult()).toString();
	}

	@Test
	public void loadsTheModulesOfTheFile() {
		assertEquals(Arrays.asList("LAST"), controller.loadModuleList());
		Map<String, String> modules = controller.loadModules();
		assertTrue(modules.get("LAST").startsWith("fmod LAST is\n"));
	}

	@Test
	public void runIgorGivesReadableEquations() {
		String out = run("LAST");
		assertTrue(out, out.startsWith("------------------------------------\nSynthesis 1\n"));
		// Parsing turns the raw term 'last['cons['a.Item,'`[`].List]] = 'a.Item into
		// last(cons(a.item,[])) = a.item: quotes and sorts are dropped, and names are lower-cased.
		assertTrue(out, out.contains("\nlast(cons(a.item,[])) = a.item\n"));
		assertTrue(out, out.endsWith("last(cons(a.item,cons(b.item,cons(c.item,[])))) = c.item"));
	}

	@Test
	public void changeFileSwitchesTheInput() throws Exception {
		File other = tmp.newFile("other.maude");
		Files.write(other.toPath(), ("fmod ID is\n  sort Item .\n  op a : -> Item .\n"
				+ "  op id : Item -> Item .\n  eq id(a) = a .\nendfm\n").getBytes());
		// After changeFile, both the module list and the Igor runs use the new file.
		controller.changeFile(other);
		assertEquals(Arrays.asList("ID"), controller.loadModuleList());
		assertTrue(run("ID").endsWith("Synthesis 1\nid(a.item) = a.item"));
	}

	@Test
	public void changeIgorVersionRunsIgor23() {
		// reset sets the version back to 2.2 afterwards.
		controller.changeIgorVersion("2.3");
		assertTrue(run("LAST").contains("\nlast(cons(a.item,[])) = a.item\n"));
	}

	@Test
	public void readsTheVersionFromThePreferences() {
		// getIgorVersion gives the stored version, and igorVersion tells whether it equals the
		// given string.
		assertEquals("2.2", IgorController.getIgorVersion());
		assertTrue(IgorController.igorVersion("2.2"));
		assertFalse(IgorController.igorVersion("2.3"));
	}

	@Test
	public void setIgorVersionPropertyStoresTheVersion() {
		try {
			IgorController.setIgorVersionProperty("2.3");
			assertEquals("2.3", IgorController.getIgorVersion());
			assertTrue(IgorController.igorVersion("2.3"));
		} finally {
			// Restoring 2.2 in finally keeps the stored preference intact for later tests even if
			// an assertion fails.
			IgorController.setIgorVersionProperty("2.2");
		}
	}

	@Test
	public void antlrLearningPrintsTokensAndTree() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer with autoflush on, and the finally block
		// restores it even if antlrLearning throws.
		System.setOut(new PrintStream(buf, true));
		try {
			controller.antlrLearning();
		} finally {
			System.setOut(stdout);
		}
		// Checks the start of the printed token list, the tree in parenthesised form, and the
		// child nodes printed last.
		assertTrue(buf.toString().startsWith("0 12\n1 *\n2 3\n"));
		assertTrue(buf.toString().contains("tree=(* 12 3)\n"));
		assertTrue(buf.toString().endsWith("commonTree != null\n   12\n   3\n"));
	}
}
