package com.market.clientCondition;

/**
 * Public-field holder for user, company id, company name and taxpayer number.
 */
public class Client_Userfunction_Cpsave {

	
	public String UserId;
	
	public String UserCompanyId;

	public String CompanyName;

	public String TaxpayerNumber;
}
