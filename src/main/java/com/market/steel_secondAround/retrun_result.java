/*
 * Delivery details of an order read from JSON, with unknown properties ignored. Holds ids and
 * codes, the delivering company, a remark, the pickup warehouse name and phone, and the total
 * weight, every field a string.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class retrun_result {
	
	public String OrderDeliverInfoId;
	public String DeliverCompany;
	public String OrderCode;
	public String LadingCode;
	public String DeliverRemark;
	public String WarehouseName;   //提货地址
	public String WarehousePhone;  //提货电话
	public String SumWeight;       //总重量
	
}
