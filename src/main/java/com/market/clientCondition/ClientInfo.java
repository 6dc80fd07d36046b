/*
 * Generic holder with a typed Condition payload and preset client fields.
 */
package com.market.clientCondition;

public class ClientInfo<T> {
public String ClientId = "1";
public int ClientType=1;
public int RequestType=2;
public String AppVersion;
public T Condition;
public String UserId;
}
