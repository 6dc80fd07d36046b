/*
 * Links a user, area and category to a service manager's ids and name; unknown JSON properties are
 * ignored.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class serverList {

	public String AreaName;
	public  String CategoryName ;
	public String UserId;
	public String ServiceManagerId;
	public String UserOrderServicerId;
	public String ServiceManagerName;
	
}
