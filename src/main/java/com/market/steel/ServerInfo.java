/*
 * Holds an expInfo object and a list of BillList entries as public fields.
 */
package com.market.steel;

import java.util.List;

class ServerInfo {
	public expInfo ExpInfo;
	public List<BillList> BillList;
}
