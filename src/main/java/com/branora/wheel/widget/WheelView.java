/*
 * Custom wheel picker that draws labels around a centred highlight band and moves them by a pixel
 * offset. Finger moves and flings both feed scrollBy, which shifts offset and steps currentItem
 * whenever the offset passes half an item. computeScroll drives the fling through the Scroller
 * and, once it ends, starts a short scroll that brings offset back to zero. setCurrentItem resets
 * offset and stops any running scroll.
 */
package com.branora.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择器：显示当前项及上下相邻项，上下拖动或快速滑动改变当前项，松手后对齐到最近一项
 */
public class WheelView extends View {
	/**
	 * The view is five rows high; drawing covers one extra row above and below so that rows
	 * entering the band appear while scrolling.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private String[] labels = new String[0];
	private int currentItem = 0;
	private boolean cyclic = false;
	// 内容相对当前项的偏移(像素)，向下为正
	private float offset = 0;
	/**
	 * Y of the previous touch event, used to turn each move into a delta.
	 */
	private float lastY;
	private boolean touching = false;
	/**
	 * Scroller position already applied, so each computeScroll step passes only the increment.
	 */
	private int lastScrollY;
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker tracker;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		paint.setTextSize(20 * d);
		paint.setTextAlign(Paint.Align.CENTER);
		// 36 dp per row, e.g. 72 px at density 2.
		itemHeight = (int) (36 * d);
		scroller = new Scroller(context);
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
		setCurrentItem(currentItem);
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setCurrentItem(currentItem);
	}

	public void setCurrentItem(int index) {
		int n = labels.length;
		// Cyclic mode wraps any index, e.g. -1 with 12 labels gives 11; otherwise the index is
		// clamped to 0..n-1, and an empty list gives 0.
		currentItem = n == 0 ? 0 : cyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index));
		offset = 0;
		scroller.forceFinished(true);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float w = 0;
		for (String s : labels) {
			w = Math.max(w, paint.measureText(s));
		}
		// Width is the widest label plus one row height of padding; height is five rows.
		setMeasuredDimension(resolveSize((int) w + itemHeight, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		float cy = getHeight() / 2f;
		// 中间选中框
		paint.setColor(0x303a7bd5);
		canvas.drawRect(0, cy - itemHeight / 2f, w, cy + itemHeight / 2f, paint);
		int n = labels.length;
		// With VISIBLE_ITEMS 5, i runs from -3 to 3.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int idx = currentItem + i;
			if (cyclic && n > 0) {
				idx = (idx % n + n) % n;
			} else if (idx < 0 || idx >= n) {
				continue;
			}
			paint.setColor(i == 0 ? 0xff000000 : 0xff999999);
			// Row i sits i row heights from the centre plus the live offset; subtracting half of
			// ascent plus descent centres the text on that line.
			canvas.drawText(labels[idx], w / 2f, cy + i * itemHeight + offset - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	/** 按像素移动内容，越过半项即切换当前项；非循环时两端不能越界 */
	private void scrollBy(float dy) {
		int n = labels.length;
		offset += dy;
		// A positive offset means the content moved down, so the previous item comes to the
		// centre: with itemHeight 72 and offset 50, currentItem drops by one and offset becomes
		// -22.
		while (offset > itemHeight / 2f) {
			// At the first item in non-cyclic mode the offset is pinned at half a row and any
			// fling is stopped.
			if (!cyclic && currentItem == 0) {
				offset = itemHeight / 2f;
				scroller.forceFinished(true);
				break;
			}
			currentItem = (currentItem - 1 + n) % n;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f) {
			if (!cyclic && currentItem >= n - 1) {
				offset = -itemHeight / 2f;
				scroller.forceFinished(true);
				break;
			}
			currentItem = (currentItem + 1) % n;
			offset += itemHeight;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel takes no touches, which also keeps scrollBy's modulo away from a zero
		// divisor.
		if (labels.length == 0) {
			return false;
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running fling so the finger takes over at once.
			scroller.forceFinished(true);
			touching = true;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY still holds the previous event's Y here, because it is updated only after the
			// switch.
			scrollBy(event.getY() - lastY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// Velocity in pixels per second.
			tracker.computeCurrentVelocity(1000);
			lastScrollY = 0;
			// Every release starts a fling from 0 with the finger's velocity; when it ends,
			// computeScroll snaps to the nearest item.
			scroller.fling(0, 0, 0, (int) tracker.getYVelocity(), 0, 0, -1000000, 1000000);
			tracker.recycle();
			tracker = null;
			invalidate();
			break;
		}
		lastY = event.getY();
		return true;
	}

	@Override
	public void computeScroll() {
		// Each step applies only the change since the previous step.
		if (scroller.computeScrollOffset()) {
			scrollBy(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
		} else if (!touching && offset != 0) {
			// 滑动结束后对齐到当前项
			if (Math.abs(offset) < 1) {
				offset = 0;
			} else {
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, Math.round(-offset));
			}
			invalidate();
		}
	}
}
