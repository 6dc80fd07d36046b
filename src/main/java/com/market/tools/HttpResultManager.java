/*
 * Application subclass that declares nothing and inherits all behavior unchanged.
 */
package com.market.tools;

import android.app.Application;

public class HttpResultManager extends Application {
}
