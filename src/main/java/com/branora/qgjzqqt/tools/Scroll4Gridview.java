/*
 * ScrollView whose scrolling can be switched off through notSrcoll so that a child grid can take
 * the drag.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 承载可拖拽宫格的ScrollView：宫格项拖动期间(notSrcoll为true)不拦截也不滚动
 */
public class Scroll4Gridview extends ScrollView {
	public boolean notSrcoll = false;

	public Scroll4Gridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Scroll4Gridview(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While notSrcoll is true the view neither intercepts nor scrolls, yet still consumes the
		// touches that reach it.
		return !notSrcoll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return notSrcoll || super.onTouchEvent(ev);
	}
}
