package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Bank details are plain Strings; keys missing from the response stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_cash_deposit {
	
	public String BankAccount; // 是 银行账号
	
	public String BankAccountName; // 是 银行用户名称
	
	public String BankName; // 是 银行名称

}
