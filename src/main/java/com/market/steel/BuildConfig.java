package com.market.steel;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
