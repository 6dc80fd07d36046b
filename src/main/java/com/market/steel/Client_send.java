/*
 * Condition payload sent by CategoryNameActivity's cascade request.
 */
package com.market.steel;

class Client_send {
	public String BigName;

	public String Flag;

	public String Xflag;
}
