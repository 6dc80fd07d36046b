/*
 * Holds a city id and a category name, both strings.
 */
package com.market.steel_secondAround;

class news_condition {
	public String CityId;
	public String CategoryName;
}
