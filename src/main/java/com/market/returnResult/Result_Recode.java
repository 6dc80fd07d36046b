/*
 * Maps one JSON record entry of three string fields and ignores unknown properties.
 */
package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_Recode {
	
	public String Countent;
	public String CreatDate;
	public String OrderStatusName;

}
