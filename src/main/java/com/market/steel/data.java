/*
 * Jackson-mapped pair of time and content strings; unknown JSON fields are ignored.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class data {
	public String time;
	public String content;
}
