/*
 * Holds three public string fields, Flag, BigName and Xflag, and no methods.
 */
package com.market.steel;

class mClient_send {

	public String Flag ;
	 public String BigName;
	 public String Xflag ;
}
