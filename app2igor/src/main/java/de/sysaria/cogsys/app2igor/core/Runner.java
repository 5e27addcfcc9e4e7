package de.sysaria.cogsys.app2igor.core;

import de.sysaria.cogsys.app2igor.args.MaudeArgTranslator;
import de.sysaria.cogsys.app2igor.args.MaudeArgs;
import de.sysaria.cogsys.app2igor.datatype.IgorResult;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The Runner opens a new Thread in which the Maude- and the Igor-Interpreter
 * are executed.
 * 
 */
public class Runner extends Thread {

    // fields and path settings
    /**
     * Path to the igor interpreter directory.
     */
    private String igorHome;

    /**
     * Path to the maude interpreter directory.
     */
    private String maudeHome;

    /**
     * Name of the intended input file.
     */
    private String fileName;

    /**
     * Name of the function that is requested to be executed.
     */
    private String functionName;

    /**
     * The running Maude process.
     */
    private volatile Process proc;

    /**
     * A holder for the Module to be executed
     */
    private List<String> modules = new ArrayList<String>();

    /**
     * The arguments for calling the maude-interpreter.
     */
    private List<MaudeArgs> args = new ArrayList<MaudeArgs>();

    /**
     * Write an outputfile
     */
    private boolean createOutFile = false;

    /**
     * This is a flag that indicates the finalization of an execution.
     */
    private volatile boolean finished = false;

    /**
     * This is a flag that indicates an execution has been interrupted.
     */
    private volatile boolean interrupted = false;

    /**
     * The result of a correct igor execution.
     */
    private IgorResult result;

    /**
     * Igor Version ('2.2' or '2.3').
     */
    private String igorVersion;

    /**
     * The lists are kept as given. When the version is "2.2" or "2.3", modules must be non-empty
     * because its last entry names the module Igor works on.
     */
    public Runner(String igorHome, String maudeHome, String fileName,
            List<String> modules, List<MaudeArgs> args, String igorVersion,
            boolean createOutFile) {
        this.igorHome = igorHome;
        this.maudeHome = maudeHome;
        this.fileName = fileName;
        this.modules = modules;
        this.args = args;
        this.createOutFile = createOutFile;
        this.igorVersion = igorVersion;
    }

    /**
     * 
     * This method starts the Maude-Interpreter and the Igor-Theory To generalize
     * a set of substitutions.
     * 
     * @return {@link #String[]}
     */
    public String[] startIgor() {
        Vector<String> result = new Vector<String>();

        // create an array, which represents the command line string
        String[] command = new String[this.args.size() + 1];
        // Slot 0 holds the executable and each argument takes one further slot. A maudeHome of
        // "/opt/maude/" gives "/opt/maude/maude.linux".
        command[0] = maudeHome + "maude.linux";
        if (this.args.size() > 0) {
            int i = 1;
            MaudeArgTranslator translator = new MaudeArgTranslator();
            for (MaudeArgs arg : this.args) {
                command[i] = translator.translateArg(arg);
                i++;
            }
        }

        // runtime process
        Runtime rt = Runtime.getRuntime();

        /*
         * trying to start maude with the command in the array, if it throws an
         * exception, the execution will be stopped.
         */
        try {
            // Commands are written to Maude's stdin by a separate thread while this thread reads
            // its output and then waits for the process to exit.
            proc = rt.exec(command);
            // An abort that came before the process existed ends it now.
            if (interrupted) {
                proc.toHandle().destroy();
            }
            InputStream err = proc.getErrorStream();
            BufferedReader maudeErr = new BufferedReader(new InputStreamReader(
                    err));
            // The error stream is read by a second thread, so that Maude never blocks on a full
            // pipe.
            List<String> errLines = new Vector<String>();
            Thread errReader = new Thread(() -> maudeErr.lines().forEach(errLines::add));
            errReader.start();

            // stream for advices and results
            InputStream in = proc.getInputStream();
            BufferedReader maudeOut = new BufferedReader(new InputStreamReader(
                    in));

            // run the command executor
            CommandExecutor executor = new CommandExecutor(
                    proc.getOutputStream(), fileName + ".maude", functionName);
            executor.start();

            // read the output while Maude writes it, then wait for the Maude process to finish
            List<String> outLines = new ArrayList<String>();
            String text = "";
            while ((text = maudeOut.readLine()) != null) {
                outLines.add(text);
            }
            int exitVal = proc.waitFor();
            errReader.join();

            // Set by interrupt(), which destroys the process so waitFor returns. An empty array is
            // returned, dropping the output read, and no output file is written.
            if (interrupted) {
                return new String[] {};
            }

            // if an error is found use the err-stream
            for (String line : (exitVal != 0) ? errLines : outLines) {
                result.add(line.trim());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // now return the result
        String[] retVal = result.toArray(new String[] {});
        // Runs even after an exception, writing whatever lines were read. FileWriter truncates an
        // existing ".out" file, one result line per line.
        if (this.createOutFile) {
            File output = new File(fileName + ".out");
            try {
                output.createNewFile();
                try (BufferedWriter out = new BufferedWriter(new FileWriter(output))) {
                    for (String string : retVal) {
                        out.write(string + "\n");
                    }
                }
                return retVal;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Returns whether the execution has finished.
     */
    public boolean hasFinished() {
        // Becomes true only after result is assigned in run, so getIgorResult is non-null once
        // this returns true.
        return finished;
    }

    /**
     * This method starts the execution of the Igor-Theory in a second thread.
     */
    @Override
    public void run() {
        finished = false;
        // startIgor blocks until Maude exits, so this thread does the waiting instead of the
        // caller.
        result = new IgorResult(startIgor());
        finished = true;
    }

    /**
     * Interrupts the Interpreter execution.
     */
    @Override
    public void interrupt() {
        // The flag is set before destroying the process so startIgor sees it when waitFor returns.
        // Before startIgor has started the process, it is left to startIgor to end it. Only the
        // process is ended, so startIgor reads its output streams to their end, not to an error.
        interrupted = true;
        if (proc != null) {
            proc.toHandle().destroy();
        }
    }

    /**
     * Result getter.
     * 
     * @return The result of a successful execution as {@link IgorResult}
     */
    public IgorResult getIgorResult() {
        // Null until run has completed.
        return result;
    }

    /**
     * This class is used to give Input to the Maude-Interpreter, in a non
     * blocking fashion via a PrintWriter.
     */
    private class CommandExecutor extends Thread {
        /**
         * The outputstream to write to.
         */
        OutputStream os;
        /**
         * The input file.
         */
        String file = "";
        /**
         * The name of the function that will be executed.
         */
        String funName = "";

        /**
         * Instantiates a new command executor.
         * 
         * @param os
         *            The outputstream to write to.
         * @param file
         *            The input file.
         * @param funName
         *            The name of the function that will be executed.
         */
        public CommandExecutor(OutputStream os, String file, String funName) {
            this.os = os;
            this.file = file;
            this.funName = funName;
        }

        /**
         * The running thread that writes the commands to execute onto the Maude
         * Interpreter interface.
         */
        @Override
        public void run() {
            BufferedOutputStream bufferout = new BufferedOutputStream(os);
            // Autoflush sends each line to Maude immediately. Closing the writer at the end closes
            // Maude's stdin.
            PrintWriter commandInput = new PrintWriter(
                    new OutputStreamWriter(bufferout), true);

            // load the File that embeds the theory to analyse
            for (String string : modules) {
                // Order matters: module entries load first, then the input file, then the Igor
                // theory that the reduce command uses.
                commandInput.println("load " + string);
            }
            commandInput.println("load " + file);
            // use to correct language version
            if ("2.2".equals(igorVersion)) {
                commandInput.println("load " + igorHome + "igor2.2.maude");
                // The last modules entry is the target. ["LAST"] gives "reduce in IGOR :
                // setup('LAST, 1, false)." An empty list throws IndexOutOfBoundsException.
                commandInput.println("reduce in IGOR : setup('"
                        + modules.get(modules.size() - 1) + ", 1, false).");
            }
            if ("2.3".equals(igorVersion)) {
                commandInput.println("load " + igorHome + "igor2.3.maude");
                commandInput.println("reduce in IGOR : generalize('"
                        + modules.get(modules.size() - 1) + ").");
            }
            // quit makes Maude exit, which releases waitFor in startIgor.
            commandInput.println("quit");
            commandInput.close();
        }
    }
}
