/*
 * Static flags shared with JudgeListView, which reads them and updates them while judging swipes.
 */
package com.handmark.pulltorefresh.library;

public final class Constants {
	
	//头条listview中广告模块的用户滑动状态值
	//用户的移动的变化值大于10、则说明开始滑动，否则是没有滑动行为的
	public static boolean isBannerTouch = false;
	//用户是否为滑动的状态值 hander是否应该拦截，不让其滚动
	public static boolean isBannerIntercept = false;
}
