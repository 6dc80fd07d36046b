/*
 * Request body with a single string field, Flag.
 */
package com.market.steel;

class Client_getCity {
	public String Flag;
}
