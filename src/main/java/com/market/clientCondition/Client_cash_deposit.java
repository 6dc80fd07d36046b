package com.market.clientCondition;

/**
 * Public-field holder for cash amount, remark, user and bank account details.
 */
public class Client_cash_deposit {
public String Cash;
public String Remark;
public String UserId;
public String BankName;
public String BankAccount;
public String BankAccountName;
}
