/*
 * Read from JSON with unknown properties ignored. Holds a message title, status, RealJpushId,
 * phone, sent time as a string, and a nested extras_info.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class  resultMessage {
	
	public String Title;          //发送消息
	public int MsgStatus;          //消息状态
	public int RealJpushId;
	public String Phone;
	public String SentTime;
	public extras_info Extras;
	
}
