/*
 * Pairs an order process id with a user id as public fields.
 */
package com.market.steel_secondAround;

class Client_Processing_detial {
	public String OrderProcessId;
	public String UserId;
}
