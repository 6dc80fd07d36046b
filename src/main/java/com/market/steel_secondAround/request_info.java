/*
 * Bundles a list of order detail ids with user, account, company and address strings.
 */
package com.market.steel_secondAround;

import java.util.List;

class request_info {
	
	public List<String> OrderDetailIds;
	public String UserId;
	public String Account;
	public String CompanyName;
	public String AddressContext;
	
}
