import de.lordabex.cogsys.igor.model.IgorSynthesisedResults;
import de.lordabex.cogsys.igorcontroller.IgorController;
import de.sysaria.cogsys.app2igor.datatype.IgorResult;

import java.io.File;

/**
 * Runs Igor on a module of an input file through the controller. Arguments: the input file
 * (ending with ".maude") and the module name. Started in cogsys, where the preferences are
 * read.
 */
public class Example {

	public static void main(String[] args) {
		IgorController controller = IgorController.getInstance(new File(args[0]));
		System.out.println("MODULES: " + controller.loadModuleList());

		controller.setModules(args[1]);
		IgorResult result = controller.runIgor();
		String equations = controller.igorOutputParsing(result.getResult()).toString();

		IgorSynthesisedResults synthesised = new IgorSynthesisedResults(args[1], equations, result.getResult());
		System.out.println("MODULE: " + synthesised.getInfo());
		System.out.println("EQUATIONS:\n" + synthesised.getTransformedResult());
		System.out.println("IGOR OUTPUT:\n" + synthesised.getOriginalResult());
	}
}
