/*
 * Wraps a single phone number string in a public field.
 */
package com.market.steel_secondAround;

class myphoneNumber {
	public String PhoneNumber;
	
}
