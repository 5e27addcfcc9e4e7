/*
 * Wraps one shared Igor session. A lazily created singleton reads igor_home and maude_home from a
 * preferences file and builds an InteropCenter for the chosen file. It keeps the interop handle,
 * the module selection and the Maude arguments that runIgor passes on. Callers first call
 * getInstance(File), then pick a module with setModules; runIgor blocks by polling until the run
 * ends and returns its result, or null on failure. igorOutputParsing rewrites raw output lines
 * into numbered, simplified equations. Static helpers read and write the igor_version property in
 * the same file and keep the static igorVersion in step.
 */
package de.lordabex.cogsys.igorcontroller;

import de.lordabex.cogsys.igorparser.SimpleCalcLexer;
import de.lordabex.cogsys.igorparser.SimpleCalcParser;
import de.sysaria.cogsys.app2igor.args.MaudeArgs;
import de.sysaria.cogsys.app2igor.core.InteropCenter;
import de.sysaria.cogsys.app2igor.core.Runner;
import de.sysaria.cogsys.app2igor.datatype.IgorResult;
import de.sysaria.cogsys.app2igor.iface.App2IgorInterop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.Tree;

public class IgorController implements IIgorController{

	private App2IgorInterop interop;
	private List<String> modules;
	private List<String> processingModule = new ArrayList<String>();
	private List<MaudeArgs> maudeArgs;
	private static IgorController igorController;
	private final static Logger logger = Logger.getLogger(IgorController.class.getName());
	/**
	 * Shared by every instance and the static helpers; the constructor hands it to InteropCenter,
	 * and changeIgorVersion, setIgorVersionProperty and getIgorVersion overwrite it.
	 */
	public static String igorVersion = "2.2";
	/**
	 * Relative path, resolved against the working directory; every property read and write in this
	 * class uses it.
	 */
	private final static String propertiesFile = "build/classes/de/lordabex/cogsys/igorui/preferences.properties";
	private InteropCenter ioCenter;
	private Properties preferencesProps = new Properties();

	/**
	 * Creates the instance only on the first call; later calls return that instance and ignore the
	 * file argument.
	 */
	public static IgorController getInstance(File file){
		if(igorController == null)
			igorController = new IgorController(file);

		return igorController;
	}

	/**
	 * Throws NullPointerException until getInstance(File) has run once.
	 */
	public static IgorController getInstance(){
		if(igorController == null)
			throw new NullPointerException("There is no file initialized yet. Please call getInstance(File file) first.");
				
		return igorController;
	}

	private IgorController(File file){

		// A missing or unreadable file is logged and leaves preferencesProps empty.
		try (FileInputStream in = new FileInputStream(propertiesFile)) {
			preferencesProps.load(in);
		} catch (FileNotFoundException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}

		File igorHome = new File(preferencesProps.getProperty("igor_home"));

		// Only shows an error dialog; construction carries on without the directory.
		if(!igorHome.isDirectory())
			JOptionPane.showMessageDialog (null,"Igor Home is not set. Change your properties", "Igor Home not set",JOptionPane.ERROR_MESSAGE);

		File maudeHome = new File(preferencesProps.getProperty("maude_home"));

		if(!maudeHome.isDirectory())
			JOptionPane.showMessageDialog (null,"Maude Home is not set. Change your properties", "Maude Home not set",JOptionPane.ERROR_MESSAGE);

		// A NullPointerException anywhere in this block is logged and leaves interop, modules and
		// maudeArgs null; loadModules and loadModuleList then return null.
		try{
			// The last six characters of the absolute path are cut, e.g. "/data/rev.maude" becomes
			// "/data/rev"; a path shorter than six characters throws
			// StringIndexOutOfBoundsException.
			if(file != null)
				ioCenter = new InteropCenter(preferencesProps.getProperty("igor_home"), preferencesProps.getProperty("maude_home"), 
						file.getAbsolutePath().substring(0, file.getAbsolutePath().length()-6));
			else
				ioCenter = new InteropCenter(preferencesProps.getProperty("igor_home"), preferencesProps.getProperty("maude_home"), 
						null);
			
			ioCenter.setIgorVersion(igorVersion);
			interop = ioCenter.getInteropThread();

			modules = new ArrayList<String>();

			// Both flags go to Maude on every run.
			maudeArgs = new ArrayList<MaudeArgs>();
			maudeArgs.add(MaudeArgs.NO_BANNER);
			maudeArgs.add(MaudeArgs.NO_WRAP);
		}catch(NullPointerException ex){
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}	
	}

	/**
	 * Each array counts as one synthesis, numbered from 1 whether or not it holds a hypothesis
	 * line; every line is rewritten and appended with a newline, and a line starting with "hypo"
	 * is preceded by a separator and a "Synthesis n" header.
	 */
	public StringBuilder igorOutputParsing(List<String[]> input){		
		StringBuilder sb = new StringBuilder();
		int synthesisNumber = 0;
		boolean synthesisFound = false;

		for(String[] arr : input){
			synthesisNumber++;

			for(String tmp : arr){
				if(Pattern.matches("hypo.*", tmp)){
					synthesisFound = true;
					sb.append("------------------------------------\n");
					sb.append("Synthesis "+synthesisNumber+"\n");
					// The match is greedy, so everything up to the last "eq" on the line is
					// dropped.
					tmp = tmp.replaceAll(".*eq", "eq"); // removes the functionSym from the line
				}
				
				// Traced through these steps, "eq 'Rev['X:List] = 'X:List ." becomes "Rev(X) = X
				// ." and, after lowercasing, "rev(x) = x .".
				tmp = tmp.replace("[", "(");
				tmp = tmp.replace("]", ")");
				// Removes every "eq " substring, not only a leading one.
				tmp = tmp.replace("eq ","");
				tmp = tmp.replace("'", "");
				tmp = tmp.replace("`", "");
				// Empty brackets became "()" above, so they are restored to "[]" here.
				tmp = tmp.replace("()", "[]");
				tmp = tmp.replace(" (none) .", "");
				// "[]" followed by any one character and a run of letters collapses to "[]".
				tmp = tmp.replaceAll("\\[\\].[a-zA-Z]+", "[]");
				// Drops sort annotations such as ":List" from variables.
				tmp = tmp.replaceAll("\\:[a-zA-Z]+", "");

				if(Pattern.matches(".*cons.*", tmp) && !Pattern.matches(".*append.*", tmp)) {
				}
				
				if(Pattern.matches(".*append.*", tmp) && !Pattern.matches(".*cons.*", tmp)) {
				}

				if(Pattern.matches(".*append.*", tmp) && Pattern.matches(".*cons.*", tmp)) {
				}

				// Turns "([])" into "[]".
				tmp = tmp.replaceAll("\\(\\[\\]\\)", "\\[\\]");
				tmp = tmp.toLowerCase();
				sb.append(tmp+"\n");
			}
		}

		// Removes the last two characters, the final newline and the character before it; without
		// any hypothesis line the output keeps its trailing newline.
		if(synthesisFound)
			sb.replace(sb.length()-2 , sb.length(), "");
		
		return sb;
	}

	/**
	 * Returns null, after logging, when interop was never created.
	 */
	public Map<String, String> loadModules(){
		try{
			return interop.getModules();
		}catch(NullPointerException ex){
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	public List<String> loadModuleList(){
		try{
			return interop.getModuleNames();
		}catch(NullPointerException ex){
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	/**
	 * Uses the same six-character cut as the constructor; a null file keeps the current one.
	 */
	public void changeFile(File file){
		if(file != null)
			this.ioCenter.setFile(file.getAbsolutePath().substring(0, file.getAbsolutePath().length()-6));
	}


	/**
	 * Blocks the calling thread, checking every 200 ms; returns null when startIgor throws
	 * IOException or getIgorResult throws NullPointerException.
	 */
	public IgorResult runIgor(){
		try {
			Runner igor = interop.startIgor(modules, maudeArgs, false);

			while(!igor.hasFinished()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex) {
					Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			try {
				return igor.getIgorResult();
			}catch(NullPointerException ex) {
				Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
			}

		} catch (IOException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	public void abortIgor(){
		interop.abortIgor();
	}

	/**
	 * Replaces the selection with exactly one module, which the next runIgor passes to startIgor.
	 */
	public void setModules(String module){
		modules.clear();
		modules.add(module);
	}

	public void setProcessingModule(String name){
		processingModule.clear();
		processingModule.add(name);
	}

	/**
	 * Returns the live list, so changes made by the caller affect the next run.
	 */
	public List<String> getModules(){
		return this.modules;
	}

	/**
	 * Updates the running session only; the properties file keeps its stored value.
	 */
	public void changeIgorVersion(String version){
		igorVersion = version;
		this.ioCenter.setIgorVersion(igorVersion);
	}

	/**
	 * The property is stored back to the preferences file, and the static field changes too. Both
	 * change only when the file loads.
	 */
	public static void setIgorVersionProperty(String version){
		Properties props = new Properties();		

		try (FileInputStream in = new FileInputStream(propertiesFile)) {
			props.load(in);
			props.setProperty("igor_version", version);
			try (FileOutputStream out = new FileOutputStream(propertiesFile)) {
				props.store(out, null);
			}
			igorVersion = version;
		} catch (FileNotFoundException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);

		} catch (IOException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Reads the file on every call and overwrites the static field; returns null when the file
	 * cannot be read.
	 */
	public static String getIgorVersion(){
		Properties props = new Properties();

		try (FileInputStream in = new FileInputStream(propertiesFile)) {
			props.load(in);
			igorVersion = props.get("igor_version").toString();
			return igorVersion;
		} catch (FileNotFoundException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);

		} catch (IOException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	/**
	 * False both on a mismatch and when the file cannot be read.
	 */
	public static boolean igorVersion(String version){
		Properties props = new Properties();

		try (FileInputStream in = new FileInputStream(propertiesFile)) {
			props.load(in);
			if(version.equals(props.get("igor_version").toString()))
				return true;
			else
				return false;
		} catch (FileNotFoundException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);

		} catch (IOException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}

		return false;
	}

	/**
	 * Parses the fixed expression "12*3" with the SimpleCalc grammar and prints each token with
	 * its index, the whole tree, and the root's direct children with an indent prefix; nothing is
	 * returned or stored.
	 */
	public void antlrLearning(){
		SimpleCalcLexer lex = new SimpleCalcLexer(new ANTLRStringStream("12*3"));
		CommonTokenStream tokens = new CommonTokenStream(lex);
		SimpleCalcParser parser = new  SimpleCalcParser(tokens);

		try {
			SimpleCalcParser.expr_return root = parser.expr();

			Iterator<CommonToken> iter =  tokens.getTokens().stream().map(CommonToken.class::cast).iterator();

			while(iter.hasNext()) {
				CommonToken commonToken = iter.next();
				System.out.println(commonToken.getTokenIndex() + " " + commonToken.getText());
			}

			System.out.println("tree=" + ((Tree) root.getTree()).toStringTree());

			CommonTreeNodeStream nodes = new CommonTreeNodeStream(root.getTree());
			nodes.getTreeAdaptor();

			CommonTree commonTree = (CommonTree)root.getTree();

			// An indent of 1 gives a three-space prefix.
			int indent=1;
			
			if(commonTree!=null) {
				System.out.println("commonTree != null");
				// The argument only sets the initial capacity; the loop builds the prefix.
				StringBuffer sb = new StringBuffer(indent);

				for(int i=0;i<indent;i++) {
					sb = sb.append("   ");
				}

				for(int i=0;i<commonTree.getChildCount();i++) {
					System.out.println(sb.toString() + commonTree.getChild(i).toString());
				}
			}
		} catch (RecognitionException ex) {
			Logger.getLogger(IgorController.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
