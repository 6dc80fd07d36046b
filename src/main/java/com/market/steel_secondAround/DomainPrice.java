/*
 * One price record as public fields, with FloatType an integer. Jackson skips unknown JSON
 * properties when mapping into it, so extra server fields raise no error.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class DomainPrice {
	public String ModifiedOn;
	public String DayTitle;
	public String MaterialName;
	public String SteelMill;
	public String Price;
	public String FloatPoint;
	public String FloatPrice;
	public String CategoryName;
	public String SizeName;
	public String FloatPrecntPoint;
	public int FloatType;
}
