/*
 * Slip switch that asks a parent ViewGroup not to intercept on ACTION_DOWN, so the parent cannot
 * take over the drag and the switch keeps it. setViewGroup must be called before the first touch,
 * since onTouch uses viewGroup without a null check.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlipSwitch4Conflict extends MySlipSwitch {

	public SlipSwitch4Conflict(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipSwitch4Conflict(Context context) {
		super(context);
	}

	private ViewGroup viewGroup;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			viewGroup.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouch(v, event);
	}
	
	public void setViewGroup(ViewGroup vg){
		viewGroup=vg;
	}
}
