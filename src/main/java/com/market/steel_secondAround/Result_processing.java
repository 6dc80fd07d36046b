/*
 * Jackson-bound processing order summary: id, creation time and code, unknown fields ignored.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_processing {
	public String OrderProcessingId;
	public String CreatedOn;
	public String ProcessingCode;
}
