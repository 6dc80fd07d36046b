/*
 * Generic JSON envelope holding a result code, a message, a count and a list of Item elements of
 * type T.
 */
package com.market.returnResult;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnResult<T> {

	public int Count;

	public List<T> Item;

	public String Message;

	public int ResultCode;

	

}
