package com.market.clientCondition;

/**
 * Public-field holder for a remark, lading bill text and user id.
 */
public class Client_Userfunction_billSave {
public String Remark;
public String UserLadingBill;
public String UserId;
}
