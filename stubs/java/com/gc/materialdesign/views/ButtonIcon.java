/*
 * Stand-in for the unserved material-design widget library: ButtonIcon, an icon button declared in
 * layouts. The icon comes from android:src or setImageResource.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * No ripple here, unlike the library's ButtonIcon.
 */
public class ButtonIcon extends ImageButton {

	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
