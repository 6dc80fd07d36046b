package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_Userfunction_companyInfo {
	
	public String CityFullName; // 是 城市
	
	public String CompanyAddress; // 是 详细地址
	
	public String CompanyName; // 是 公司名称
	
	public String ContactPerson; // 是 联系人
	
	/**
	 * Held as a String, not a boolean, so callers must compare its text.
	 */
	public String IsAvalCompany; // 是 是否有有效公司
	
	public String Telephone; // 是 电话

}
