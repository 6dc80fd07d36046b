/*
 * Carries a single public Flag string with no accessors or logic.
 */
package com.market.steel_secondAround;

class Client_getCity {
	public String Flag;
}
