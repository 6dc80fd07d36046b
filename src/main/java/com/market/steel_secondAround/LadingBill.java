package com.market.steel_secondAround;

/**
 * Pairs a user id with an order delivery info id, both as strings.
 */
class LadingBill {
	public String UserId;
	public String OrderDeliverInfoId;
}
