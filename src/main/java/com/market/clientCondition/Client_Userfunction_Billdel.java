package com.market.clientCondition;

/**
 * Public-field holder carrying a single lading bill id string value.
 */
public class Client_Userfunction_Billdel {
public String UserLadingBillid;
}
