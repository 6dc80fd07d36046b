/*
 * Jackson-bound integer Key and Value pair; unknown JSON fields are ignored.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_getSunCount {
	public int Key;
	public int Value;
}
