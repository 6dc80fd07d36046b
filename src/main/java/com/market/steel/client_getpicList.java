/*
 * Field-only holder of seven public strings, with no logic or validation.
 */
package com.market.steel;

class client_getpicList {
	public String Url;
	public String FKPZ;
	public String OrderId;
	public String Remark;
	public String	UplodType;
	public String	OpertionStatus;
	public String	UserId;
}
