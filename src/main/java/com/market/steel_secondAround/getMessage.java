/*
 * Pairs a phone number with a numeric RealJpushId in public fields.
 */
package com.market.steel_secondAround;

class getMessage {
	
	public String Phone;// 手机
	public int RealJpushId;// 手机标识

}
