/*
 * Holds an info text, a transformed result and the original result; the constructor and
 * setOriginalResult flatten a list of string arrays into one string with a newline after each
 * element, e.g. [["a","b"],["c"]] becomes "a\nb\nc\n".
 */
package de.lordabex.cogsys.igor.model;

import java.util.List;

public class IgorSynthesisedResults {
	
	private String info;
	private String transformedResult;
	/**
	 * Kept already flattened; getOriginalResult returns this string, not the list.
	 */
	private String originalResult;
	
	public IgorSynthesisedResults(String info, String transformedResult, List<String[]> originalResult){
		this.info = info;
		this.transformedResult = transformedResult;
		
		StringBuilder sb = new StringBuilder();
		
		for(String[] arr : originalResult)
			for(String tmp : arr)
				sb.append(tmp+"\n");
		
		this.originalResult = sb.toString();
	}
	
	/*
	 * Setter
	 */
	public void setInfo(String info) { this.info = info; }
	public void setTransformedResult(String transformedResult) { this.transformedResult = transformedResult; }
	public void setOriginalResult(List<String[]> originalResult) {
		StringBuilder sb = new StringBuilder();
		
		for(String[] arr : originalResult)
			for(String tmp : arr)
				sb.append(tmp+"\n");
		
		this.originalResult = sb.toString();
	}
	
	/*
	 * Getter
	 */
	public String getInfo() { return this.info; }
	public String getTransformedResult() { return this.transformedResult; }
	public String getOriginalResult() { return this.originalResult; }
}
