/*
 * Wraps one string in a public field named obj.
 */
package com.market.steel_secondAround;

class objects {
	public String obj;

}
