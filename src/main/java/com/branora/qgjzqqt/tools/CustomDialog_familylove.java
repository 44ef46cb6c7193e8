/*
 * A guide overlay dialog inflated from a layout the caller passes in and styled shade_family, with
 * a tap target and a positioned image. Pressing back records that the guide has been seen.
 */
package com.branora.qgjzqqt.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/**
 * 自定义弹出框
 *
 */

public class CustomDialog_familylove extends Dialog {
    private ImageView positive;
    private ImageView move;
    private Context context;


    public CustomDialog_familylove(Context context,int layout) {
        super(context, R.style.shade_family);
        this.context = context;
        setCustomDialog(layout);
    }

    private void setCustomDialog(int layout) {
        // The passed layout must contain ImageViews with ids positive and move. If move is
        // missing, findViewById returns null and the setLayoutParams call below throws.
        View mView = LayoutInflater.from(getContext()).inflate(layout, null);
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(240, LinearLayout.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(ly);
        positive = (ImageView) mView.findViewById(R.id.positive);
        move = (ImageView) mView.findViewById(R.id.move);
        RelativeLayout.LayoutParams movely = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Offsets move by 135 left and 250 top in raw pixels, so its position shifts across screen
        // densities. Because these are RelativeLayout params, its parent must be a RelativeLayout.
        movely.setMargins(135, 250, 0, 0);

        move.setLayoutParams(movely);

        super.setContentView(mView);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        // Only the back key writes notFirstUse here, before super dismisses the dialog. A tap on
        // positive sets the flag only if the caller's listener does so.
        SharePreferencesTool spt = new SharePreferencesTool(context);
        spt.saveBooleanPreference("notFirstUse", true);
        super.onBackPressed();
    }
}
