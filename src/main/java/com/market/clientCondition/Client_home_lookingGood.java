package com.market.clientCondition;

/**
 * Public-field holder for a phone number, a remark and a user id.
 */
public class Client_home_lookingGood {
public String Phone;
public String Remark;
public String UserId;
}
