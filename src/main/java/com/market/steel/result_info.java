/*
 * Holds ten public string fields such as OrginName, MinPrice, MaxPrice and CityId; Jackson ignores
 * any unknown JSON properties while binding it.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class result_info {

	public String OrginName;
	public String MinPrice;
	public String MaxPrice;
	public String CityName;
	public String CityId;
	public String InterestKey;
	public String InterestId;
	public String CategoryName;
	public String SizeName;
	public String MaterialName;
}
