/*
 * Holds the JPush message permission name as a string constant.
 */
package com.market.steel;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.market.steel.permission.JPUSH_MESSAGE";
    }
}
