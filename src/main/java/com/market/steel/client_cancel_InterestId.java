/*
 * Field-only holder of five public strings: client_InterestId's fields without InterestId.
 */
package com.market.steel;

class client_cancel_InterestId {
	public String  CategoryName;
	public String  UserId;
	public String  MaterialName;
	public String  OrginName;
	public String  SizeName;
	
}
