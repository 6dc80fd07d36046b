/*
 * Request body holding a user's focus criteria: the cities, the product names and the size.
 */
package com.market.steel;

class Client_additionfocus {
	public String UserId;
	public String CityId;
	public String CategoryName;
	public String OrginName;
	public String MaterialName;
	public String SpareCityId;
	public String SpareCityName;
	public String SizeName;
	public String CityName;
}
