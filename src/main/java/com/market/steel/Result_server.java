/*
 * Jackson-bound contact holding a manager id, nickname and phone, ignoring JSON properties it does
 * not declare.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * 专属客服
 */
class Result_server {
	public String ManagerId;
	public String NickName;
	public String Phone;

}
