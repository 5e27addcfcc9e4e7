package de.sysaria.cogsys.app2igor.iface;

import de.sysaria.cogsys.app2igor.args.MaudeArgs;
import de.sysaria.cogsys.app2igor.core.Runner;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Interface for interacting with the Igor-Interpreter.
 */
public interface App2IgorInterop {

    /**
     * Aborts the Igor execution that was started last.
     */
    public void abortIgor();

    /**
     * Returns the names of the modules in the current input file.
     * 
     * @return the module names as {@link List}
     */
    public List<String> getModuleNames();

    /**
     * Returns the modules of the current input file.
     * 
     * @return module name mapped to its source text as {@link HashMap}
     */
    public HashMap<String, String> getModules();

    /**
     * Starts Igor on the given modules without Maude-Arguments.
     * 
     * @param modules
     *            the module names, the last one names the module Igor works on
     * @param createOutFile
     *            whether the result is written to an output file
     * @return the started {@link Runner}
     * @throws IOException
     */
    public Runner startIgor(List<String> modules, boolean createOutFile)
            throws IOException;

    /**
     * Starts Igor on the given modules with the given Maude-Arguments.
     * 
     * @param modules
     *            the module names, the last one names the module Igor works on
     * @param args
     *            the arguments for calling the Maude-Interpreter
     * @param createOutFile
     *            whether the result is written to an output file
     * @return the started {@link Runner}
     * @throws IOException
     */
    public Runner startIgor(List<String> modules, List<MaudeArgs> args,
            boolean createOutFile) throws IOException;
}
