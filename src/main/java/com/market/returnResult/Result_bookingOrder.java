/*
 * Maps one JSON order summary. Its OrderDetail list nests Result_ListOrderDetail lines, every
 * other field is a string, and unknown properties are ignored.
 */
package com.market.returnResult;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_bookingOrder {
	
	public String BigCategory;

	public String CreatedOn;

	public String OrderCode;

	public List<Result_ListOrderDetail> OrderDetail;

	public String OrderId; // 订单id

	public String OrderStatuName;

	public String OrderStatus;

	public String TaxpayerCompany;

	public String TotalMoney;

	public String TotalWeight;
	

}
