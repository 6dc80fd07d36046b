package com.market.steel_secondAround;

/**
 * Four public string fields grouped together, with no behaviour or JSON annotations.
 */
class JsonCondition {
	public String AreaName;
	public String CategroyName;
	public String UserId;
	public String ServiceMangerId;
}
