/*
 * Serializable bank account record; ignoreUnknown makes Jackson skip JSON fields not declared
 * here.
 */
package com.market.steel;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class bankInfo implements Serializable{
	public String BankName;
	public String BankAccount;
	public String BankAccountName;
}
