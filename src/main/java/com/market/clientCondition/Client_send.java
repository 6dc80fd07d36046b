package com.market.clientCondition;

/**
 * Public-field holder for a big-name string and a flag string.
 */
public class Client_send {
	public String BigName;
	public String Flag;
}
