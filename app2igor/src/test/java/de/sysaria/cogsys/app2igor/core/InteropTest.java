/*
 * Exercises App2IgorInterop end to end: each helper call builds an InteropCenter for an input path
 * given without its ".maude" ending and an Igor version, and hands back its interop. The run tests
 * start Igor, poll the returned Runner with await until it reports finished, and then read the
 * lines of its IgorResult. Input files are written into a TemporaryFolder. The tests cover both
 * versions, the effect of MaudeArgs, the output file, output too large for a pipe, aborting, and
 * listing modules.
 */
package de.sysaria.cogsys.app2igor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.sysaria.cogsys.app2igor.args.MaudeArgs;
import de.sysaria.cogsys.app2igor.iface.App2IgorInterop;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs Igor through Debian's Maude and the stand-ins in stubs/, on the example input.
 */
public class InteropTest {

    /**
     * The same relative directory is passed for both directory arguments; relative paths resolve
     * against the working directory, so these tests must be run from inside the app2igor module.
     */
    private static final String STUBS = "../stubs/";
    private static final String EXAMPLE = "../examples/last";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call builds a new InteropCenter, and the version is set on it before getInteropThread
     * hands out the interop the test uses.
     */
    private App2IgorInterop interop(String file, String version) {
        InteropCenter center = new InteropCenter(STUBS, STUBS, file);
        center.setIgorVersion(version);
        return center.getInteropThread();
    }

    /** Writes an input file and returns its path without ".maude". */
    private String input(String text) throws Exception {
        // newFile throws if the file already exists, so each test can call input only once.
        File f = tmp.newFile("input.maude");
        Files.write(f.toPath(), text.getBytes());
        // Cuts the 6 characters of ".maude", e.g. "/tmp/junit1/input.maude" becomes
        // "/tmp/junit1/input".
        return f.getPath().substring(0, f.getPath().length() - 6);
    }

    /**
     * Polls at most 300 times, 100 ms apart, which bounds the wait at about 30 s; if the runner is
     * still running after that, the assertion fails.
     */
    private static Runner await(Runner r) throws InterruptedException {
        for (int i = 0; i < 300 && !r.hasFinished(); i++) {
            Thread.sleep(100);
        }
        assertTrue(r.hasFinished());
        return r;
    }

    @Test
    public void startIgorReturnsTheHypothesisFor22And23() throws Exception {
        for (String version : new String[] { "2.2", "2.3" }) {
            Runner r = await(interop(EXAMPLE, version).startIgor(Arrays.asList("LAST"),
                    Arrays.asList(MaudeArgs.NO_BANNER, MaudeArgs.NO_WRAP), false));
            List<String[]> res = r.getIgorResult().getResult();
            // The version is the failure message, so a failing run shows which version broke.
            assertEquals(version, 1, res.size());
            String[] lines = res.get(0);
            assertEquals(3, lines.length);
            assertTrue(lines[0].startsWith("hypo(eq 'last['cons['a.Item,'`[`].List]] = 'a.Item"));
            // The closing ") " of hypo is on the third line, so the result must run across lines
            // until the next separator.
            assertTrue(lines[2].endsWith("= 'c.Item [none] .)"));
        }
    }

    @Test
    public void noMifixGivesTheHypothesisInPrefixForm() throws Exception {
        Runner r = await(interop(EXAMPLE, "2.2").startIgor(Arrays.asList("LAST"),
                Arrays.asList(MaudeArgs.NO_BANNER, MaudeArgs.NO_MIFIX), false));
        String first = r.getIgorResult().getResult().get(0)[0];
        assertTrue(first, first.startsWith("hypo(__(eq_=_"));
    }

    @Test
    public void startIgorWithoutArgumentsWritesTheOutFile() throws Exception {
        // Copies the example into the temporary folder so that the ".out" file, written beside the
        // input, does not land in examples.
        String file = input(new String(Files.readAllBytes(Paths.get(EXAMPLE + ".maude"))));
        Runner r = await(interop(file, "2.2").startIgor(Arrays.asList("LAST"), true));
        List<String> out = Files.readAllLines(Paths.get(file + ".out"));
        // With no MaudeArgs the banner is printed. The out file keeps Maude's raw lines, including
        // the "result Hypo: " prefix that IgorResult cuts off.
        assertTrue(out.get(1).contains("--- Welcome to Maude ---"));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("result Hypo: hypo(eq 'last")));
        assertTrue(r.getIgorResult().getResult().get(0)[0].startsWith("hypo(eq 'last"));
    }

    @Test
    public void aRunWithMoreOutputThanAPipeHoldsFinishes() throws Exception {
        String file = input("fmod BIG is\n  protecting NAT .\n  sort L .\n  subsort Nat < L .\n"
                + "  op __ : L L -> L [assoc] .\n  op up : Nat -> L .\n  var N : Nat .\n"
                + "  eq up(0) = 0 .\n  eq up(s N) = up(N) s N .\nendfm\nred up(20000) .\n");
        Runner r = await(interop(file, "2.2").startIgor(Arrays.asList("BIG"), false));
        // The file's own red command gives a result of its own, so two results are expected.
        assertEquals(2, r.getIgorResult().getResult().size());
    }

    @Test
    public void abortIgorEndsASlowRunWithAnEmptyResult() throws Exception {
        String file = input("fmod SLOW is\n  protecting NAT .\n  op fib : Nat -> Nat .\n"
                + "  var N : Nat .\n  eq fib(0) = 0 .\n  eq fib(1) = 1 .\n"
                + "  eq fib(s s N) = fib(N) + fib(s N) .\nendfm\nred fib(60) .\n");
        App2IgorInterop interop = interop(file, "2.2");
        // fib is defined by naive double recursion, so fib(60) is still running after the
        // one-second sleep.
        Runner r = interop.startIgor(Arrays.asList("SLOW"), false);
        Thread.sleep(1000);
        assertTrue(!r.hasFinished());
        interop.abortIgor();
        // Aborting still lets the runner finish, and since no result line was read, the result
        // list is empty.
        assertEquals(0, await(r).getIgorResult().getResult().size());
    }

    @Test
    public void listsTheModulesOfAFile() throws Exception {
        App2IgorInterop interop = interop(input("fmod LAST is\n  sort Item .\nendfm\n\n"
                + "fmod list is\n  sort List .\nendfm\n"), "2.2");
        // Names come back in file order with their case kept. Each module's text runs from "fmod"
        // through "endfm\n", without the blank line that separates the modules.
        assertEquals(Arrays.asList("LAST", "list"), interop.getModuleNames());
        HashMap<String, String> modules = interop.getModules();
        assertEquals(2, modules.size());
        assertEquals("fmod list is\n  sort List .\nendfm\n", modules.get("list"));
        assertTrue(modules.get("LAST").startsWith("fmod LAST is\n"));
    }

    @Test
    public void aMissingInputFileHasNoModules() {
        // A file that does not exist gives an empty name list rather than an exception.
        assertTrue(interop(tmp.getRoot() + "/missing", "2.2").getModuleNames().isEmpty());
    }
}
