package com.market.clientCondition;

/**
 * Public-field holder for a user id, equipment id and IP.
 */
public class Condition_PostUserId  {
public String UserId;
public String EquipmentId;
public String Ip;
}
