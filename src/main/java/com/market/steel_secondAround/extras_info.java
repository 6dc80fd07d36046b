/*
 * Holds a code, push type and status; Jackson skips unknown JSON properties.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class extras_info {
	public String Code;
	public int PushType;
	public int BStatus;
}
