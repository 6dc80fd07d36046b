/*
 * Jackson-bound line item of a past order, with every field a string except PieceWeight. Unknown
 * JSON properties are ignored.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_HistoryOrderDetail {

	public String MaterialName;
	public String SizeName;
	public String SteelMill;
	public String TotalMoney;
	public String SumWeight;
	public String UnitPrice;
	public String Warehouse;
	public String CategoryName;
	public String PieceNumber;
	public Double PieceWeight;
}
