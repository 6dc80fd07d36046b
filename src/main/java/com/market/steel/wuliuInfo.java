/*
 * Holds one string in a public field named obj.
 */
package com.market.steel;

class wuliuInfo {
	
	public String obj;

}
