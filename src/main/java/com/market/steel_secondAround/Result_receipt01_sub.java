/*
 * One invoice line as parsed by Jackson, with unknown fields ignored. It is Serializable so that a
 * list of these lines can travel as the "object" intent extra to RecipitSubmitActivity. That
 * screen parses NoInvoicingMoney as a double and sends OrderDetailId back to the server.
 */
package com.market.steel_secondAround;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_receipt01_sub implements Serializable {
	public String Warehouse;
	public String InvoicingCode;
	public String CategoryName;
	public String SizeName;
	public String MaterialName;
	public String SteelMill;
	public String PieceWeight;
	public String InvoicingMoney;
	public String InvoicingWeight;
	public String NoInvoicingMoney;
	public String NoInvoicingWeight;
	public String LastActivityTime;
	public String OrderDetailId;
	public String OrderCode;
	public String TotalWeight;
	public boolean IsExpress;
	public String UnitPrice;
	public boolean IsOkInvs;
	public String CompanyName;
}
