/*
 * Holds one JSON child entry of a classification, with unknown JSON properties ignored.
 */
package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_Classification_SonList {
	
	
	public String Condition;
	
	public String Key;
	
	public String Name;

}
