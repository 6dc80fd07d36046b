/*
 * Data holder for one invoice-list row that Jackson maps from JSON by public field name.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * ignoreUnknown makes extra JSON keys get skipped instead of failing the whole mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BillList {
	/**
	 * Weights, prices and money amounts are kept as strings, exactly as they arrive.
	 */
	public String InvoicingWeight;
	public String Warehouse;
	public String UnitPrice;
	public boolean IsOkInvs;
	public String InvoicingCode;
	public String SizeName;
	public String TotalWeight;
	public String CompanyName;
	public String PieceWeight;
	public String NoInvoicingMoney;
	public String InvoicingMoney;
	public String SteelMill;
	public String NoInvoicingWeight;
	public String CategoryName;
	public String MaterialName;
	public String OrderDetailId;
	public String OrderCode;
	public boolean IsExpress;
}
