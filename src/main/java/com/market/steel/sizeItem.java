/*
 * Holds one string value in a public field.
 */
package com.market.steel;

class sizeItem {
	
	public String value;

}
