/*
 * Wraps the JSON list of Result_Search_List items that a search returns.
 */
package com.market.returnResult;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_ShoppingCarSearch {
	
	public List<Result_Search_List> VwSpotGoodList;	//是 查询返回集合

}
