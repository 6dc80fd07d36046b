/*
 * Request body pairing a UserId string with an integer Flag.
 */
package com.market.steel;

class Client_userInfo {
	public String UserId;
	public int Flag;
}
