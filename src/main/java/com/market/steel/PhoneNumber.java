/*
 * Plain holder for one phone string in a public Phone field.
 */
package com.market.steel;

class PhoneNumber {
	public String Phone;
}
