/*
 * Field-only holder of a single public Phone string, with no logic.
 */
package com.market.steel;

class getMessage {
	public String Phone;
}
