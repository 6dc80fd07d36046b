package com.market.clientCondition;

/**
 * Public-field holder for company name, company address and a user id.
 */
public class Condition_function_companyInfo_edit {
public String CompanyName;
public String CompanyAddress;
public String UserId;
}
