/*
 * Holds a work order code as a single public string.
 */
package com.market.steel_secondAround;

class Client_ProcessingCode {
	 public String Code;//工单号
}
