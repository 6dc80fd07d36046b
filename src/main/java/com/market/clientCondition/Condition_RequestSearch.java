package com.market.clientCondition;

/**
 * Search filter fields for key, mill, category, material, size, warehouse, location and sort. It
 * also carries an int page and an int Flag.
 */
public class Condition_RequestSearch {
public String Key;
public String SteelMill;
public String CategoryName;
public String MaterialName;
public String SizeName;
public String Warehouse;
public String CityId;

public String Sort;
public String Province;
public int page;
public int Flag;
public String BigCateGory;
public String AreaValue;
}
