/*
 * Static helpers that build view animations and start them at once: press and release scaling,
 * vertical collapse and expand, a slide down, and title bar fade-in and fade-out. Each call
 * creates new Animation objects and ends with startAnimation on the view passed in. setFillAfter
 * keeps the final frame, so a view shrunk by ScaleClickHold stays at 90% until ScaleClickRelease
 * runs. X and Y are pivot offsets in pixels from the view's top-left corner.
 */
package com.market.steel;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MscaleAnimation {
	/**
	 * Holds the animation most recently made by the hold, release, TVScaleClose and TVScaleOpen
	 * methods.
	 */
	public static Animation scaleAnimiation;
 
	/**
	 * Shrinks the view to 90% in both axes over 300 ms around the pivot (X, Y); pair it with
	 * ScaleClickRelease.
	 */
	public static void ScaleClickHold(View mlinearLayout,int X,int Y)
	{
		// 设置缩放动画 
		/**    构造函数中的参数，依次是fromX, toX,formY, toY以及对应的缩放中心 **/
		scaleAnimiation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, X, Y);
		// 设置动画时间
		scaleAnimiation.setDuration(300);
		// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		scaleAnimiation.setFillAfter(true);
		mlinearLayout.startAnimation(scaleAnimiation);
		
	}
	
	/**
	 * The reverse of ScaleClickHold: it grows the view from 90% back to full size over 300 ms.
	 */
	public static void ScaleClickRelease(View mlinearLayout,int X,int Y)
	{
		// 设置缩放动画 
		/**    构造函数中的参数，依次是fromX, toX,formY, toY以及对应的缩放中心 **/
		scaleAnimiation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, X, Y);
		// 设置动画时间
		scaleAnimiation.setDuration(300);
		// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		scaleAnimiation.setFillAfter(true);
		mlinearLayout.startAnimation(scaleAnimiation);
	}
	

	/**
	 * A single tap effect: the hold runs from 0 to 200 ms and the release starts at its 200 ms
	 * offset, so the two play back to back.
	 */
	public static void ScaleClickAnimation(View layout,int X,int Y)
	{
		Animation mAnimationHold = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, X, Y);
				// 设置动画时间
		mAnimationHold.setDuration(200);
				// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		mAnimationHold.setFillAfter(true);
		
		Animation mAnimationRelease = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, X, Y);
		mAnimationRelease.setStartOffset(200);
		// 设置动画时间
		mAnimationRelease.setDuration(200);
				// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		mAnimationRelease.setFillAfter(true);
		
		// false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet myset = new AnimationSet(false);
		myset.addAnimation(mAnimationHold);
		myset.addAnimation(mAnimationRelease);
		
		layout.startAnimation(myset);
		
	}
	
	/**
	 * Moves the first view 400 px down over 3000 ms and keeps it there.
	 */
	public static void slideTranslate(View layout,View layout2)
	{
		/**    构造函数中的四个参数，依次是fromXDelta, toXDelta, fromYDelta, toYDelta **/
		Animation mAnimiation = new TranslateAnimation(0, 0, 0,400);

		// 设置动画时间
		mAnimiation.setDuration(3000);
		
		// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		mAnimiation.setFillAfter(true);
		
		
		
		layout.startAnimation(mAnimiation);

	}
	
	/**
	 * Scales only Y from 1 to 0, so the view collapses vertically about its pivot while its layout
	 * space remains.
	 */
	public static void TVScaleClose(View mlinearLayout,int X,int Y)
	{
		scaleAnimiation = new ScaleAnimation( 1.0f ,1.0f ,1.0f ,0.0f, X, Y);
		scaleAnimiation.setDuration(300);
		scaleAnimiation.setFillAfter(true);
		mlinearLayout.startAnimation(scaleAnimiation);
	}

	/**
	 * The reverse of TVScaleClose: Y scale goes from 0 to 1 over 300 ms.
	 */
	public static void TVScaleOpen(View mlinearLayout,int X,int Y)
	{
		scaleAnimiation = new ScaleAnimation( 1.0f ,1.0f ,0.0f ,1.0f, X, Y);
		// 设置动画时间
		scaleAnimiation.setDuration(300);
		// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		scaleAnimiation.setFillAfter(true);
		
		mlinearLayout.startAnimation(scaleAnimiation);
	}

	/**
	 * The first view fades in while rising 50 px over 300 ms. The second view then expands
	 * vertically from its top edge, since no pivot is given, starting at 300 ms, after the first
	 * one ends.
	 */
	public static void ShowTitleBarAnimation(View layout,View layout2)
	{
		AlphaAnimation mAnimiationAlpha = new AlphaAnimation(0.0f, 1.0f);
		mAnimiationAlpha.setDuration(300);
		
		mAnimiationAlpha.setFillAfter(true);
		
		Animation mAnimiation = new TranslateAnimation(0,0,50,0);

		// 设置动画时间
		mAnimiation.setDuration(300);
		
		// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		mAnimiation.setFillAfter(true);
		
		AnimationSet myset = new AnimationSet(false);
		myset.addAnimation(mAnimiationAlpha);
		myset.addAnimation(mAnimiation);
		
		layout.startAnimation(myset);
		
		Animation scaleAnimiation = new ScaleAnimation( 1.0f ,1.0f ,0.0f ,1.0f);
        // 设置动画时间
		scaleAnimiation.setDuration(300);
        // 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		scaleAnimiation.setFillAfter(true);
		scaleAnimiation.setStartOffset(300);
        layout2.startAnimation(scaleAnimiation);
		
	}
	/**
	 * The same fade and rise for one view, slower: 1000 ms from 170 px below, delayed 200 ms.
	 */
	public static void ShowTitleBarAnimation(View layout)
	{
		AlphaAnimation mAnimiationAlpha = new AlphaAnimation(0.0f, 1.0f);
		mAnimiationAlpha.setDuration(1000);
		
		mAnimiationAlpha.setFillAfter(true);
		
		Animation mAnimiation = new TranslateAnimation(0,0,170,0);

		// 设置动画时间
		mAnimiation.setDuration(1000);
		
		// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		mAnimiation.setFillAfter(true);
		
		AnimationSet myset = new AnimationSet(false);
		myset.setStartOffset(200);
		myset.addAnimation(mAnimiationAlpha);
		myset.addAnimation(mAnimiation);
		
		layout.startAnimation(myset);
	}

	/**
	 * Fades the view in from transparent over 1000 ms and keeps it opaque.
	 */
	public static void AlphaAnimation(View layout)
	{
		AlphaAnimation mAnimiationAlpha = new AlphaAnimation(0.0f, 1.0f);
		mAnimiationAlpha.setDuration(1000);
		
		mAnimiationAlpha.setFillAfter(true);
		
		AnimationSet myset = new AnimationSet(false);
		myset.addAnimation(mAnimiationAlpha);
		
		layout.startAnimation(myset);
	}	
	
	/**
	 * Runs the show sequence in reverse: the second view collapses over 300 ms, then the first
	 * fades out starting at 300 ms.
	 */
	public static void HideTitleBarAnimation(View layout,View layout2)
	{
		Animation ScaleAnimation = new ScaleAnimation( 1.0f ,1.0f ,1.0f ,0.0f);
		ScaleAnimation.setDuration(300);
		
		ScaleAnimation.setFillAfter(true);
		
		layout2.startAnimation(ScaleAnimation);		
		
		AlphaAnimation mAnimiationAlpha = new AlphaAnimation(1.0f, 0.0f);
		mAnimiationAlpha.setDuration(300);
		
		mAnimiationAlpha.setFillAfter(true);
		
        // 在播放基本动画前延迟300
		mAnimiationAlpha.setStartOffset(300);
		
		layout.startAnimation(mAnimiationAlpha);
	}

}
