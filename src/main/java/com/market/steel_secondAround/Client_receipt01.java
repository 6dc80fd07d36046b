/*
 * Holds user id, company name and invoice status as public strings.
 */
package com.market.steel_secondAround;

class Client_receipt01 {
	public String UserId;
	public String CompanyName;//公司名
	public String InvoiceStatus;
}
