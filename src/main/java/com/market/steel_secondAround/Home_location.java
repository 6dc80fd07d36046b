/*
 * Holds a city's name and id; Jackson skips unknown JSON fields when binding.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
 class Home_location
{
	  public String CityName;
	  public String CityId;
	 
}
