/*
 * Jackson target for a city name and id; any other JSON properties are ignored.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Home_location {

	public String CityName;

	public String CityId;
}
