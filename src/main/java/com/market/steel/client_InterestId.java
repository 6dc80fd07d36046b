/*
 * Field-only holder of six public strings, including user and interest ids.
 */
package com.market.steel;

class client_InterestId {
	public String  CategoryName;
	public String  UserId;
	public String  InterestId;
	public String  MaterialName;
	public String  OrginName;
	public String  SizeName;
	
}
