/*
 * Holds a UserName and a ValiCode as public string fields, with no behavior of its own.
 */
package com.market.steel;

/*
 * 找回数据bean
 */
class PSfindBack {
	public String UserName;
	public String ValiCode;
}
