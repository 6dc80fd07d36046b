/*
 * Holds three public strings, Flag, BigName and Xflag, with no behaviour.
 */
package com.market.steel_secondAround;

class mClient_send {
	public String Flag;
	public String BigName;
	public String Xflag;
}
