package com.market.clientCondition;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Result row fields describing goods, such as category, material, mill, warehouse, company, price,
 * size, weights, contact and city. Three boolean flags and a double SumWeight sit beside
 * string-typed numbers. Jackson skips unknown JSON properties when binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition_ResultSearch {
public String CategoryName;
public String MaterialName;
public String SteelMill;
public String Warehouse;
public String CompanyName;
public String UnitPriceRebate;
public String SizeName;
public String AverageWeight;
public String Stamp;
public String PieceNumber;
public String SpotGoodId;
public String SpotGoodGroupId;
public String NickName;
public String Address;
public String CityId;
public String PieceWeight;
public String Telephone;
public String UnitPrice;
public String CompanyAddress;
public boolean IsSlae;
public String CityName;
public boolean IsBargainGoods;
public boolean IsInterest;

public double SumWeight;
}
