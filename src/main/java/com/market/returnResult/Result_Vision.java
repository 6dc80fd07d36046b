package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_Vision {
	/**
	 * Integer version number; stays 0 when the response lacks this key.
	 */
	public int VersionCode; //是 版本号
	
	public String VersionName; //是 版本名
	
	public String VersionUrl; //是 下载链接

}
