/*
 * Field-only holder of a user name, password and confirmation; nothing here checks that the two
 * passwords match.
 */
package com.market.steel;

class getPassword {
	public String UserName;
	public String Password;
	public String ConfirmPassword;
}
