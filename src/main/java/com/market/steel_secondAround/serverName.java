/*
 * Identifies a service manager by id, name and nickname; unknown JSON fields are skipped.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class serverName {

	public String ServiceManagerId;
	public String ServiceName;
	public String NickName;
	
}
