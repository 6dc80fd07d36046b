/*
 * Maps one JSON address entry, its text and its id, and ignores unknown properties.
 */
package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_Userfunction_Address {
	
	public String AddressContext;	//是 地址内容
	
	public String UserAddressId;	//是 地址id
	

}
