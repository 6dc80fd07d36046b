/*
 * Jackson-bound order line item that also carries the real piece count and real total weight. It
 * is Serializable so it can be serialized inside Result_listOrder's OrderDetail, and unknown
 * properties are skipped.
 */
package com.market.steel;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_ListOrderDetail implements Serializable {

	public String MaterialName;
	public String SizeName;
	public String SteelMill;
	public String PieceNumber;
	public String TotalMoney;
	public String SumWeight;
	public Double PieceWeight;
	public String UnitPrice;
	public String Warehouse;
	public String RealPieceNumber;
	public String RealSumWeight;
	public String CategoryName;
}
