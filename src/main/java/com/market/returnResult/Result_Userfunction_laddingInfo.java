package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_Userfunction_laddingInfo {
	
	public String ContactPerson; // 是 联系人
	
	public String ContactPhone; // 是 联系人电话
	
	public String LicensePlate; // 是 车牌号
	
	public String Remark; // 是 备注
	
	/**
	 * Field names, capitalisation included, must match the JSON keys to be filled.
	 */
	public String UserLadingBill;

}
