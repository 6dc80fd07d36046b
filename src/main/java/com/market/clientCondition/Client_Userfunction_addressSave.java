package com.market.clientCondition;

/**
 * Public-field holder for address id, user id and address text.
 */
public class Client_Userfunction_addressSave {
	public String UserAddressId;
	public String UserId;
	public String AddressContext;
}
