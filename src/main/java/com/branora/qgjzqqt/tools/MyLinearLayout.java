/*
 * A LinearLayout that installs its own touch listener in both constructors: the background
 * switches to one color on press and back to another on release or cancel. Calling the public
 * setOnTouchListener(listener) inherited from View replaces this listener.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 为linearlayout设置点击颜色事件
 *
 */
public class MyLinearLayout extends LinearLayout {

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener();
    }

    public MyLinearLayout(Context context) {
        super(context);
        setOnTouchListener();
    }

    public void setOnTouchListener() {
        super.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                // 按下事件
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(Color.parseColor("#2484d3"));
                    break;
                // 抬起或手势被取消
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(Color.parseColor("#3995e1"));
                    break;
                default:
                    break;
                }
                // Returning false leaves the event unconsumed, so the layout's normal handling,
                // such as click listeners, still runs.
                return false;
            }
        });
    }

}
