package com.market.clientCondition;

/**
 * Public-field holder for user id, nick name, address, QQ and mail.
 */
public class Condition_PostUserInfo {
public String UserId;
public String NickName;
public String Address;
public String QQ;
public String Mail;
}
