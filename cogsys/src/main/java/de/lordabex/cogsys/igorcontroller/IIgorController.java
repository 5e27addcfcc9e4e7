/*
 * Declares the operations a controller offers for an Igor session: choosing the input file,
 * version and modules, loading module names, starting or aborting a run, and turning raw output
 * lines into readable text.
 */
package de.lordabex.cogsys.igorcontroller;

import de.sysaria.cogsys.app2igor.datatype.IgorResult;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IIgorController {
	
	public StringBuilder igorOutputParsing(List<String[]> input);
	public void antlrLearning();
	public Map<String, String> loadModules();
	public List<String> loadModuleList();
	public IgorResult runIgor();
	public void abortIgor();
	public void setModules(String module);
	public void setProcessingModule(String name);
	public List<String> getModules();
	public void changeFile(File file);
	public void changeIgorVersion(String version);
}
