/*
 * Describes one push type by its number, name and an IsPush flag; unknown JSON properties are
 * ignored.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class pushType {
	public int PushType;
	public Boolean IsPush;
	public String PushTypeName;
}
