package de.sysaria.cogsys.app2igor.core;

import de.sysaria.cogsys.app2igor.iface.App2IgorInterop;

/**
 * 
 * This class represents the starting point to get access on Igor-Functionality.
 * It stores the paths for the Igor- and Maude-Interpreter and a path to an
 * intended file.
 * 
 */
public class InteropCenter {

    /**
     * Path to the Igor-Interpreter-Directory.
     */
    private String igorHome;

    /**
     * Path to the Maude-Interpreter-Directory.
     */
    private String maudeHome;

    /**
     * Path to the input file.
     */
    private String file;

    /**
     * Igor Version ('2.2' or '2.3').
     */
    private String igorVersion;

    /**
     * The version defaults to "2.2". Runner sends Igor commands only for "2.2" or "2.3". Any other
     * value loads the files and quits.
     */
    public InteropCenter(String igorHome, String maudeHome, String file) {
        this.igorHome = igorHome;
        this.maudeHome = maudeHome;
        this.file = file;
        this.igorVersion = "2.2";
    }

    /**
     * 
     * This method returns a threaded instance of the current Igor-Interpreter.
     * 
     * @return {@link #App2IgorInterop}
     */
    public App2IgorInterop getInteropThread() {
        // Each call returns a new instance sharing this center. Paths are read when Igor is
        // started, so setters called before that take effect.
        return new App2IgorInteropImpl(this);
    }

    /**
     * 
     * Returns the String to the current input-file.
     * 
     * @return {@link String}
     */
    public String getFile() {
        // The path is stored without extension. Callers append ".maude" for input and ".out" for
        // output.
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Both home paths are joined directly with file names, so they must end with a path separator.
     */
    public String getIgorHome() {
        return igorHome;
    }

    public void setIgorHome(String igorHome) {
        this.igorHome = igorHome;
    }

    public String getMaudeHome() {
        return maudeHome;
    }

    public void setMaudeHome(String maudeHome) {
        this.maudeHome = maudeHome;
    }

    public String getIgorVersion() {
        return igorVersion;
    }

    public void setIgorVersion(String igorVersion) {
        this.igorVersion = igorVersion;
    }

}
