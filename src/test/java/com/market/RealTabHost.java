/*
 * Empty shadows for TabHost and TabHost.TabSpec: with no replacement methods, Robolectric runs the
 * platform code of both.
 */
package com.market;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost (and its TabSpec) run their own code under Robolectric. Robolectric's default
 * shadows keep their own tab list and call the tab-change listener on every setCurrentTab, even
 * for the tab that is already current, where the platform returns without a call. MainActivity's
 * listener selects the user tab again from inside that call, which the platform allows and the
 * default shadow turns into endless recursion. robolectric.properties registers both for every test.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
