/*
 * Jackson-bound bill list with its total weight as text; unknown fields are ignored.
 */
package com.market.steel_secondAround;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Result_receipt01 {
	public List<Result_receipt01_sub> ListBills;
	public String TotalWeight;
}
