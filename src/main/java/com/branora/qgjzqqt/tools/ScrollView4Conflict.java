/*
 * ScrollView that intercepts a touch gesture only while it stays mostly vertical, so children can
 * keep horizontal drags. canScroll is shared between the intercept method and the detector: it
 * latches to false once a gesture turns horizontal and resets on ACTION_UP.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollView4Conflict extends ScrollView {
	View.OnTouchListener mGestureListener;
	// 用于用户手指移动时根据横纵向动作大小来判断 是否是上下滚动事件.
	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	// 是否按纵向滚动处理，手指抬起时复位
	private boolean canScroll = true;

	public ScrollView4Conflict(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Because of short-circuiting, the detector sees an event only when ScrollView itself
		// would intercept it.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Once a gesture is judged horizontal it stays so until ACTION_UP, so a later vertical
			// movement in the same gesture is not taken.
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}
}
