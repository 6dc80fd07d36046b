/*
 * Jackson-mapped record of five strings plus a list of data entries; unknown JSON fields are
 * ignored while reading.
 */
package com.market.steel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class expInfo {
	public String ExpComName;
	public String ExpCode;
	public String ExpNumber;
	public String ExpStatus;
	public String ExpLogoUrl;
	public List<data> data;
}
