package com.market.clientCondition;

/**
 * Public-field holder for big name plus Flag, Takeflag and Xflag strings.
 */
public class Client_send_Xflag {
	public String BigName;
	public String Flag;
	public String Takeflag;
	public String Xflag;
}
