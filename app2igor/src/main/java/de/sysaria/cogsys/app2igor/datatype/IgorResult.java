package de.sysaria.cogsys.app2igor.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an Igor execution: the results Maude printed, each as the
 * array of its lines.
 */
public class IgorResult {

    /**
     * One array of lines for each result.
     */
    private List<String[]> result = new ArrayList<String[]>();

    /**
     * Splits Maude's output into its results. A result starts at a line
     * beginning with "result " and runs until the next "==========" line, the
     * "Bye." line or the end of the output. The "result &lt;Sort&gt;: " prefix is
     * cut from its first line.
     * 
     * @param lines
     *            the lines Maude printed
     */
    public IgorResult(String[] lines) {
        List<String> current = null;
        for (String line : lines) {
            if (line.startsWith("result ")) {
                add(current);
                current = new ArrayList<String>();
                line = line.substring(line.indexOf(": ") + 2);
            } else if (line.startsWith("==========") || line.equals("Bye.")) {
                add(current);
                current = null;
            }
            if (current != null) {
                current.add(line);
            }
        }
        add(current);
    }

    private void add(List<String> lines) {
        if (lines != null) {
            result.add(lines.toArray(new String[] {}));
        }
    }

    /**
     * Result getter.
     * 
     * @return the results, one array of lines each, as {@link List}
     */
    public List<String[]> getResult() {
        return result;
    }
}
