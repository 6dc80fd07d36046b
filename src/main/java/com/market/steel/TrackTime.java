/*
 * Serializable key/value pair that Jackson fills, skipping unknown JSON properties.
 */
package com.market.steel;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class TrackTime implements Serializable{
	public String Key;
	public String Value;

}
