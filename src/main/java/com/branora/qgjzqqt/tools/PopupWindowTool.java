/*
 * A lazily created singleton that shows a full-screen, focusable popup inflated from
 * load_progress, centered over a view found by id in the given activity. The popup's cancel text
 * and closePwTip both dismiss it. Only the latest popup is kept, so after a second pwTip call,
 * closePwTip and the cancel handler dismiss only the newest one.
 */
package com.branora.qgjzqqt.tools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branora.hbjzqqt.R;

/**
 * 居中显示的popupwindow
 *
 */
public class PopupWindowTool {
    private static PopupWindowTool instance;
    private PopupWindow progressWindow;

    public static PopupWindowTool getinstance() {
        // Created on the first call, with no locking.
        if (instance == null) {
            instance = new PopupWindowTool();
        }
        return instance;
    }

    public void pwTip(Activity act, int fid) {
        View contentView = act.getLayoutInflater().inflate(R.layout.load_progress, null);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressWindow.dismiss();
            }
        });
        progressWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        progressWindow.setFocusable(true);
        progressWindow.setBackgroundDrawable(new BitmapDrawable());
        progressWindow.setAnimationStyle(R.style.animation);
        // fid must name a view in the activity's current layout; it serves only as the anchor for
        // centering.
        View parent = act.findViewById(fid);
        progressWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    public void closePwTip() {
        if (progressWindow != null) {
            progressWindow.dismiss();
        }
    }

}
