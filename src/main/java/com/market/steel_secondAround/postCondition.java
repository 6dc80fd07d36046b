/*
 * Search conditions for the goods request. WebcompareResultActivity sets the page index and four
 * names and leaves the other fields null.
 */
package com.market.steel_secondAround;

class postCondition {
	public int PageIndex;
	public String CategoryName;
	public String MaterialName;
	public String SizeName;
	public String SteelMill;
	public String CompName;   //公司名称
	public String Key;
	public String SortName;
	public String SortWay;
	public String Warehouse;
	
	

}
