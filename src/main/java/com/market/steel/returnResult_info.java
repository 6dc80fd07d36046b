/*
 * Groups three lists, Payment of returnResult_DIDanimglistInfo and Process and Lading of
 * returnResult_imglistInfo; unknown JSON properties are ignored.
 */
package com.market.steel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class returnResult_info {

	public List<returnResult_DIDanimglistInfo> Payment;
	public List<returnResult_imglistInfo> Process;
	public List<returnResult_imglistInfo> Lading;

}
