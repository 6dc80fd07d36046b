/*
 * Holds one JSON order line. Every field is a string except the numeric PieceWeight, and
 * unrecognised JSON properties are skipped.
 */
package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_ListOrderDetail {
	
	
	public String CategoryName;
	public String MaterialName;
	public String PieceNumber;
	public Double PieceWeight;
	public String SizeName;
	public String SteelMill;
	public String SumWeight;
	public String TotalMoney;
	public String UnitPrice;
	public String Warehouse;

}
