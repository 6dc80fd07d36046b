/*
 * Holds NickName, ServiceName and ServiceManagerId; Jackson ignores unknown JSON properties when
 * binding it.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class mserverName {

	public String NickName;
	public String ServiceName;
	public String ServiceManagerId;
}
