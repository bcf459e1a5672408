/*
 * Circle page indicator that forwards the selected position to one extra listener, after its own
 * page-selected handling. A later setCustomListener call replaces the earlier listener, and null
 * turns forwarding off.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

public class CustomCirclePageIndicator extends CirclePageIndicator{
	protected ViewPager.OnPageChangeListener pageListener; 
	public CustomCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomListener(ViewPager.OnPageChangeListener listener){
		pageListener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if(pageListener != null){
			pageListener.onPageSelected(position);
		}
	}

}
