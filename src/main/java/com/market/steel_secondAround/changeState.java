/*
 * Carries a phone number and a push type as public strings.
 */
package com.market.steel_secondAround;

class changeState {
	public String PhoneNumber;
	public String PushType;
}
