/*
 * Groups buyer, warehouse and product ids with a category name as public strings.
 */
package com.market.steel;

class ServerPerson{
	public String BuyerId;
	public String WarehouseId;
	public String ProductId;
	public String CategoryName;
}
