/*
 * Holds four public string fields: ProductId, CategoryName, BuyerId and WarehouseId.
 */
package com.market.steel;

class mServerPerson {

	public String ProductId;
	public String CategoryName;
	public String BuyerId;
	public String WarehouseId;

}
