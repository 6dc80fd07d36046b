/*
 * Jackson-bound pair of two ints, ignoring any other JSON properties.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_getSunCount {

	public int Key;
	public int Value;
}
