package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_cashRecode {
	
	/**
	 * Numeric type code; CashTypeName carries the matching display text.
	 */
	public int CashType;
	
	public String CashTypeName; // 是 CashType 0 标识出金，1标识 存金（充值）
	
	public String CreatedOn; // 是 时间
	
	public String DisplayCash; // 是 显示钱
	
	public String Remark; // 是 备注
	

}
