package com.market.clientCondition;

/**
 * Public-field holder for registration credentials, validation code, IP and equipment id.
 */
public class Client_register {
public String UserName;
public String Password;
public String ConfirmPassword;
public String ValiCode;
public String Ip;
public String EquipmentId;
}
