/*
 * Maps a save response whose only field is the Message string.
 */
package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_shoppingCar_Save {
	
	public String Message; // Message 消息 返回 true表示成功，false表示失败

}
