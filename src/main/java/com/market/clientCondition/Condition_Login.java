package com.market.clientCondition;

/**
 * Public-field holder for user name, password, equipment id and IP.
 */
public class Condition_Login {
public String UserName;
public String Password;
public String EquipmentId;
public String Ip;
}
