/*
 * Declares three setup hooks, with no return values, that an implementing class supplies.
 */
package com.market.tools;

public interface FrameInterface{
	public void init();
	public void buttons();
	public void titleBar();
}
