package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Every field is a String; keys absent from the response leave it null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_Userfunction_UserInfo {
	
	public String Address;	//是 地址
	
	public String Mail;	//是 邮箱
	
	public String NickName;	//是 昵称
	
	public String Phone;	//是 手机
	
	public String QQ;	//是 qq


}
