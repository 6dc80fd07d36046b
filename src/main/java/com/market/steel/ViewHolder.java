/*
 * Plain holder of the view references for one list row; it has fields only and no logic, so
 * callers fill it and read it directly.
 */
package com.market.steel;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder 
{
       //声明自定义ListItem中的元素
	    TextView TextView;
	 ImageView ImageView;
	 LinearLayout expandable;
	 LinearLayout head;
	 RelativeLayout list1;
	 LinearLayout list2;
	 RelativeLayout list3;
	 RelativeLayout list4;

}
