package com.market.clientCondition;

/**
 * Public-field holder for old, new and confirm passwords plus user id.
 */
public class Client_ChangePasswrod{
	public String OldPassword;
	public String NewPassword;
	public String ConfirmPassword;
	public String PtUserId;

}
