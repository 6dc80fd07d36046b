/*
 * Jackson-bound holder of one picture Url; extra JSON fields are ignored.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_processing_Picdetail {
	public String Url;
}
