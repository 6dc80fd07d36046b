/*
 * Jackson-bound processing order detail with status, size, requirement text and its order detail
 * lines; unknown fields ignored.
 */
package com.market.steel_secondAround;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_processing_detail {
	public String OrderCode;
	public String FlatSize;
	public int OrderProcessingStatus;
	public String Requirement;
	public List<JsonOrderDetail> OrderDetail;
}
