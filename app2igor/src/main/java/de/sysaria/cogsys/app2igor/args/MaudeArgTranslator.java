package de.sysaria.cogsys.app2igor.args;

/**
 * 
 * This class helps using Maude-Arguments. It translates 
 * a Maude-Argument to a String, so that it can be passed
 * to the MaudeInterpreter on an command-line like call.
 *
 */
public class MaudeArgTranslator {
    
    /**
     * This method handles the translation of <code>MaudeArgs</code>.
     * @param arg {@link #MaudeArgs}
     * @return Command-Line Argument as {@link String}.
     */
    public String translateArg(MaudeArgs arg) {
	// Every constant has a case. The default only applies to a constant added without a case, and
	// it returns an empty string rather than null.
	switch (arg) {
	case NO_PRELUDE:
	    return "-no-prelude";
	case NO_BANNER:
	    return "-no-banner";
	case NO_ADVISE:
	    return "-no-advise";
	case NO_MIFIX:
	    return "-no-mixfix";
	case NO_WRAP:
	    return "-no-wrap";
	case ANSI_COLOR:
	    return "-ansi-color";
	case NO_ANSI_COLOR:
	    return "-no-ansi-color";
	case TECLA:
	    return "-tecla";
	case NO_TECLA:
	    return "-no-tecla";
	case BATCH:
	    return "-batch";
	default: return "";
	}
    }
}
