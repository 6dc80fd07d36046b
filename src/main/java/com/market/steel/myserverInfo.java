/*
 * Wraps a single public String field named obj, with no methods.
 */
package com.market.steel;

class myserverInfo {

	public String obj;

}
