package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleButtonUiChangableSquare extends ToggleButtonUiChangable {

	public ToggleButtonUiChangableSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		  // The spec with the smaller size is used for both dimensions, so the button comes out
		  // square.
		  int min = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec) ? widthMeasureSpec : heightMeasureSpec;    
		   super.onMeasure(min, min);
	}

}
