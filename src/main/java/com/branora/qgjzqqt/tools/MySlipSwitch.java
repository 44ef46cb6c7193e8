/*
 * Draws a two-state slider switch and handles its touches. onTouch tracks the finger: a move
 * beyond the system touch slop turns the gesture into a drag, and release chooses the new state
 * either by the half the finger is in or, for a tap, by flipping it. onDraw reads the same fields,
 * so the invalidate after every event keeps the knob under the finger. The setters change the
 * state without calling the listener.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.branora.hbjzqqt.R;

/**
 * 滑动开关：点击或左右拖动切换，只有用户操作才回调监听
 */
public class MySlipSwitch extends View implements View.OnTouchListener {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Drawable bgOn, bgOff, btn;
	private boolean isSwitchOn = false;
	private boolean isSlipping = false;
	private float downX, currentX;
	private OnSwitchListener listener;
	private ViewGroup parentView;

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySlipSwitch(Context context) {
		super(context);
		init();
	}

	private void init() {
		bgOn = getResources().getDrawable(R.drawable.sild_bg_on);
		bgOff = getResources().getDrawable(R.drawable.sild_bg_off);
		btn = getResources().getDrawable(R.drawable.sild_bg_btn);
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Defaults to 60x30 dp, e.g. 120x60 px at density 2, unless the parent's spec fixes the
		// size.
		setMeasuredDimension(resolveSize((int) (60 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// 拖动时滑块中心跟随手指
		int left = isSlipping ? (int) Math.max(0, Math.min(w - h, currentX - h / 2)) : (isSwitchOn ? w - h : 0);
		// While dragging, the background follows the finger's half, so it previews the state
		// release will choose.
		Drawable bg = (isSlipping ? currentX >= w / 2 : isSwitchOn) ? bgOn : bgOff;
		bg.setBounds(0, 0, w, h);
		bg.draw(canvas);
		btn.setBounds(left, 0, left + h, h);
		btn.draw(canvas);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Recorded for every action so ACTION_UP and onDraw use the latest position.
		currentX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (parentView != null) {
				// Stops a scrolling parent from taking over the horizontal drag.
				parentView.requestDisallowInterceptTouchEvent(true);
			}
			downX = currentX;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once set, slipping stays on until up or cancel, even if the finger returns near
			// downX.
			if (Math.abs(currentX - downX) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				isSlipping = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 拖过一半为开，否则点击切换
			boolean newState = isSlipping ? currentX >= getWidth() / 2 : !isSwitchOn;
			isSlipping = false;
			// The listener fires only on a real change, so dragging back to the current side
			// reports nothing.
			if (newState != isSwitchOn) {
				isSwitchOn = newState;
				if (listener != null) {
					listener.onSwitched(isSwitchOn);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isSlipping = false;
			break;
		}
		invalidate();
		// Every event is consumed so the switch keeps receiving the move and up events.
		return true;
	}

	public void setOnSwitchListener(OnSwitchListener l) {
		listener = l;
	}

	/** 设置开关状态，不回调监听 */
	public void setSwitchState(boolean on) {
		isSwitchOn = on;
		invalidate();
	}

	/** 数据加载后刷新开关状态，不回调监听 */
	public void updateSwitchState(boolean on) {
		setSwitchState(on);
	}

	/** 复用前复位：关闭并结束拖动 */
	public void clear() {
		isSlipping = false;
		setSwitchState(false);
	}

	/** 所在列表，按下时禁止其拦截拖动 */
	public void setParentView(ViewGroup parent) {
		parentView = parent;
	}
}
