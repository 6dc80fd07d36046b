package com.market.clientCondition;

/**
 * Public-field holder for buyer, product, amount and an update flag.
 */
public class Client_ShoppingCar {
	public String BuyerId;
	public String ProductId;
	public int Amount;
	public boolean IsUpdate;

	
}
