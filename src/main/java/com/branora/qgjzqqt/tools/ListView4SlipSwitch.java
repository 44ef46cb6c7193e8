/*
 * A ListView with a public canScroll flag that nothing in this class reads; its interception
 * simply delegates to ListView, so it scrolls and intercepts like a plain list.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListView4SlipSwitch extends ListView {
    public boolean canScroll = true;

    public ListView4SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListView4SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView4SlipSwitch(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
