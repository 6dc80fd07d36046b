/*
 * One goods row in the search reply, read by Jackson with unknown properties ignored.
 * WebcompareResultActivity copies eleven of its fields into list row keys. SearchId, SpotGoodId,
 * TempSpotGoodsId and BatchNum are not displayed.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class webcompareResult {
	public String SearchId;
	public String SpotGoodId;
	public String TempSpotGoodsId;
	public String CategoryName;
	public String  MaterialName;
	public String SteelMill;
	public String SizeName;
	public String UnitPrice;
	public String Warehouse;
	public String CompanyName;
	public String ContactPerson;
	public String Telephone;
	public String Address;
	public String SpotGoodSource;
	public String BatchNum;

}
