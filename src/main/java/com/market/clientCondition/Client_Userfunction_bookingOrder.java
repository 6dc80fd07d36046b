package com.market.clientCondition;

/**
 * Public-field holder for user, login and nick names, page and status.
 */
public class Client_Userfunction_bookingOrder {
public String UserId;
public String LoginName;

public String NickName;
public int page;
public int OrderStatus;
}
