package com.market.clientCondition;

/**
 * Public-field holder for company, category, product, buyer, service person and area ids.
 */
public class Client_MakingOrder {
public String UserCompanyId;
public String CategoryName;

public String ProductId;
public String BuyerId;
public String servicePerson;
public String AreaName;
public String SpareCityId;

}
