/*
 * Gives access to Igor through a Maude input file, whose path is the center's file name plus
 * ".maude". Two readers scan that file line by line: one collects module names, the other collects
 * full module texts keyed by name. The startIgor overloads build a Runner from the paths and
 * version the center holds at call time, then start it. The latest Runner is kept so that
 * abortIgor can end it; abortIgor needs a prior startIgor call, since that is the only place igor
 * is set.
 */
package de.sysaria.cogsys.app2igor.core;

import de.sysaria.cogsys.app2igor.args.MaudeArgs;
import de.sysaria.cogsys.app2igor.iface.App2IgorInterop;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation of the Interface for interacting with the Igor-Interpreter.
 */
public class App2IgorInteropImpl implements App2IgorInterop {

    /**
     * Represents the executing thread, which runs the current Igor instance.
     */
    private Runner igor;

    /**
     * This instance of the InteropCenter is needed for configuration values.
     */
    private InteropCenter center;

    public App2IgorInteropImpl(InteropCenter center) {
        this.center = center;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortIgor() {
        // Runner.interrupt sets its interrupted flag and destroys the Maude process if one exists.
        // The run then finishes with an empty result array.
        igor.interrupt();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getModuleNames() {
        List<String> retVal = new ArrayList<String>();
        // If opening or reading the file fails, the error is printed and the names found so far
        // are returned. That list may be empty.
        try (FileInputStream fstream = new FileInputStream(center.getFile()
                + ".maude")) {
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            String strLine;
            while ((strLine = br.readLine()) != null) {
                // Only lines whose trimmed text starts with "fmod" count. A header that does not
                // end in "is" is kept whole: "fmod X" stays "fmod X".
                if (strLine.trim().startsWith("fmod")) {
                    // The name is what stands between "fmod" and the closing "is": "fmod LAST
                    // is" gives "LAST", and "fmod list is" gives "list".
                    strLine = strLine.trim().replaceFirst("^fmod\\s+(.*)\\s+is$", "$1");
                    strLine = strLine.trim();
                    retVal.add(strLine);
                }
            }
            in.close();
            return retVal;
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Runner startIgor(List<String> modules, boolean createOutFile)
            throws IOException {
        // Passes an empty Maude argument list. The settings are copied from the center now, so
        // later setter calls do not affect this run.
        Runner r = new Runner(center.getIgorHome(), center.getMaudeHome(), center.getFile(),
                modules, new ArrayList<MaudeArgs>(), center.getIgorVersion(),
                createOutFile);
        r.start();
        // Stored after start, so abortIgor always targets the most recently started run.
        igor = r;
        return r;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Runner startIgor(List<String> modules, List<MaudeArgs> args,
            boolean createOutFile) throws IOException {
        // Works like the other overload but uses the caller's Maude flags. The Runner translates
        // each flag into a command-line switch.
        Runner r = new Runner(center.getIgorHome(), center.getMaudeHome(), center.getFile(),
                modules, args, center.getIgorVersion(), createOutFile);
        r.start();
        igor = r;
        return r;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashMap<String, String> getModules() {
        HashMap<String, String> retVal = new HashMap<String, String>();
        try (FileInputStream fstream = new FileInputStream(center.getFile()
                + ".maude")) {
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            String strLine;
            // The name and code carry over between loop iterations. A module's text collects from
            // its fmod line until an endfm line.
            String tmpModName = "";
            String tmpModCode = "";
            while ((strLine = br.readLine()) != null) {
                if (strLine.trim().startsWith("fmod")) {
                    // The untrimmed header line opens the code. strLine is then blanked so that
                    // the append below adds only a newline after the header, not the extracted
                    // name.
                    tmpModCode = strLine;
                    strLine = strLine.trim().replaceFirst("^fmod\\s+(.*)\\s+is$", "$1");
                    strLine = strLine.trim();
                    tmpModName = strLine;
                    strLine = "";
                }
                // Every later line is appended. Text before the first fmod, or between an endfm
                // and the next fmod, is discarded when the next header resets the code.
                tmpModCode += strLine + "\n";
                if (strLine.trim().startsWith("endfm")) {
                    // "fmod LAST is", "op a : -> Nat .", "endfm" gives "LAST" mapped to "fmod LAST
                    // is\nop a : -> Nat .\nendfm\n". A repeated name replaces the earlier entry.
                    retVal.put(tmpModName, tmpModCode);
                }
            }
            in.close();
            return retVal;
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
        }
        return retVal;
    }
}
