/*
 * Runs Igor once on a fixed input file. It configures an InteropCenter with the interpreter
 * directories and the file path, selects version 2.2, and starts a Runner thread with one module
 * name and two Maude flags. It then polls every 200 ms until the run finishes and prints every
 * string of every result row.
 */
import de.sysaria.cogsys.app2igor.args.MaudeArgs;
import de.sysaria.cogsys.app2igor.core.InteropCenter;
import de.sysaria.cogsys.app2igor.core.Runner;
import de.sysaria.cogsys.app2igor.iface.App2IgorInterop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Test {

    public static void main(String[] args) {
	String maudeHome = "/home/exampleuser/programme/maude-linux/";
	String igorHome = "/home/exampleuser/programme/Igor2/IGOR2.2/";
	String file = "/home/exampleuser/downloads/igor_examples/ecaiproblems";
	
	InteropCenter ioCenter = new InteropCenter(igorHome, maudeHome, file);
	ioCenter.setIgorVersion("2.2");
	App2IgorInterop interop = ioCenter.getInteropThread();
	
	List<String> mods = new ArrayList<String>();
	// Each entry is loaded into Maude before the input file. The last entry is the name passed to
	// Igor's setup or generalize call.
	mods.add("LAST");
	
	List<MaudeArgs> arg = new ArrayList<MaudeArgs>();
	arg.add(MaudeArgs.NO_BANNER);
	arg.add(MaudeArgs.NO_WRAP);
	try {	
	    
	Runner igor = interop.startIgor(mods, arg, false);
	
	// The loop polls the volatile finished flag. getIgorResult stays null until run() has stored
	// the result.
	while (!igor.hasFinished()) {
	    try {
		Thread.sleep(200);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}
	List<String[]> res = igor.getIgorResult().getResult();
	System.out.println("IGOR RESULTS: ");
	for (String[] row : res) {
	    for (String s : row) {
		System.out.println(s);
	    }
	}
	
	} catch (IOException ioEx) {
	    System.err.println(ioEx.getMessage());
	} catch (NullPointerException npEx) {
	    System.err.println(npEx.getMessage());
	}
    }

}
