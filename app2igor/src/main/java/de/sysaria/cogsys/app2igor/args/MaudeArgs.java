package de.sysaria.cogsys.app2igor.args;

/**
 * This enumeration simpilfies the use of command-line 
 * arguments for calling the Maude-Interpreter.
 *
 */
public enum MaudeArgs {

    /**
     * Don't seek default prelude file.
     */
    NO_PRELUDE,
    /**
     * Suppress header printed at start-up.
     */
    NO_BANNER,
    /**
     * Don't print advisories to standard error.
     */
    NO_ADVISE,
    /**
     * Disable mixfix parsing of terms given as arguments.
     */
    NO_MIFIX,
    /**
     * Disable output line wrapping for messages and traces.
     */
    NO_WRAP,
    /**
     * Use ANSI colors.
     */
    ANSI_COLOR,
    /**
     * Suppress ANSI colors.
     */
    NO_ANSI_COLOR,
    /**
     * Use line editor on standard input.
     */
    TECLA,
    /**
     * Suppress line editor on standard input.
     */
    NO_TECLA,
    /**
     * Enable non-interactive behavior. When Maude is started, it will read
     * the given files, perform any desired commands, and then exit.
     */
    BATCH
}
