package com.market.steel;

/**
 * Public-field holder with no logic; every field stays null until assigned.
 */
class mClient_V323 {

	public String CategoryName;//品种
	public String Flag;
	public String MaterialName;//材质
	public String SizeName;//规格
	public String SteelMill;//钢厂

}
