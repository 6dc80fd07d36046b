/*
 * Holds a user id and a company name as public strings.
 */
package com.market.steel_secondAround;

class request_client {
	
	public String UserId;
	public String CompanyName;
	
}
