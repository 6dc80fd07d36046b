/*
 * Jackson-bound order summary that holds its line items, a bankInfo payment object and TrackTime
 * service and tracking entries. Amounts, weights and CreatedOn arrive as strings, and undeclared
 * JSON properties are skipped.
 */
package com.market.steel;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_listOrder implements Serializable {
	public String OrderId;
	public String OrderCode;
	public String TotalMoney;
	public String TotalWeight;
	public TrackTime ServericeInfo;
	public String TaxpayerCompany;
	public String OrderStatus;
	public String OrderStatuName;
	public String ExternalOrderStatus;
	public String RealTotalMoney;
	public String RealTotalWeight;
	public String RealTotalAmount;
	public String CreatedOn;
	public List<Result_ListOrderDetail> OrderDetail;
	public bankInfo PayMoney;
	public String BigCategory;
	public List<TrackTime> OrderTrackTime;

}
