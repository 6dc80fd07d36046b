package com.market.clientCondition;

/**
 * Public-field holder pairing a cash type number with a user id.
 */
public class Client_User_RocodeCash {
public int CashType;
public String UserId;
}
