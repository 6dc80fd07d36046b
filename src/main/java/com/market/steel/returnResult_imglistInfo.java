/*
 * Holds Url, UplodType and UploadId strings; Jackson ignores unknown JSON properties when binding
 * it.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class returnResult_imglistInfo {

	public String Url;
	public String UplodType;
	public String UploadId;
}
