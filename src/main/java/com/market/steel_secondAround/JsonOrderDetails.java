/*
 * Same fields as the single order line plus total weight, unit price and total money; every value
 * is a string, so numbers arrive unparsed.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class JsonOrderDetails {
	public String Warehouse;
	public String BigCategory;
	public String CategoryName;
	public String MaterialName;
	public String SizeName;
	public String SteelMill;
	public String CoilNo;
	public String PieceNumber;
	public String PieceWeight;
	public String SumWeight;
	public String UnitPrice;
	public String TotalMoney;
}
