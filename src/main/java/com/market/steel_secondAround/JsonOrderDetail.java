/*
 * Holds one order line's warehouse, coil, piece count and weight, category, material, size and
 * mill as strings; Jackson ignores unknown fields.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class JsonOrderDetail {
	public String Warehouse;
	public String CoilNo;
	public String PieceNumber;
	public String PieceWeight;
	public String BigCategory;
	public String CategoryName;
	public String MaterialName;
	public String SizeName;
	public String SteelMill;
}
