/*
 * Builds a two-button dialog from dialog_normal_layout. The constructor inflates it and caches the
 * title, message and button views, the setters write text or click listeners into them, and
 * calling show() is left to the caller. exitApp is a ready-made exit prompt whose confirm path
 * clears the logged-in state and then ends the process.
 */
package com.branora.qgjzqqt.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.utils.Constants;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/**
 * 自定义弹出框
 *
 */
public class CustomDialog extends Dialog {

    private LinearLayout positiveView;
    private LinearLayout negativeView;
    private TextView positiveViewText;
    private TextView negativeViewText;
    private TextView message;
    private TextView title;
    /**
     * exitApp stores its dialog here so the anonymous listeners can reach it. Each call replaces
     * the previous dialog, and the listeners read this field at click time.
     */
    private static CustomDialog cus;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        // Inflating with a null parent drops the root's XML layout_ attributes, which is why
        // explicit params are set next: 240 raw pixels wide by content height.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_normal_layout, null);
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(240, LinearLayout.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(ly);
        title = (TextView) mView.findViewById(R.id.title);
        message = (TextView) mView.findViewById(R.id.message);
        positiveView = (LinearLayout) mView.findViewById(R.id.positiveView);
        negativeView = (LinearLayout) mView.findViewById(R.id.negativeView);
        positiveViewText = (TextView) mView.findViewById(R.id.positiveTV);
        negativeViewText = (TextView) mView.findViewById(R.id.negativeTV);
        // Every view field is found before this, so the setters can be called right after
        // construction, before show.
        super.setContentView(mView);
    }

    /**
     * 设置文本视图的字符串
     *
     * @param messageId
     */
    public void setMessage(int messageId) {
        message.setText(messageId);
    }

    /**
     * 设置标题
     *
     * @param titleId
     */
    @Override
    public void setTitle(int titleId) {
        title.setText(titleId);
    }

    public void setMessage(String ms) {
        message.setText(ms);
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    public void setPositiveText(String text) {
        positiveViewText.setText(text);
    }

    public void setNegativeText(String text) {
        negativeViewText.setText(text);
    }

    /**
     * 设置确定按钮的点击监听
     * @param listener
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        // The listener goes on the whole LinearLayout rather than positiveViewText, so a tap
        // anywhere in the button area triggers it.
        positiveView.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeView.setOnClickListener(listener);
    }

    public static void exitApp(final Activity act) {
        cus = new CustomDialog(act);
        cus.setTitle(R.string.friendlyReminder);
        cus.setMessage("您是否确认退出程序？");
        cus.setPositiveText("确定");
        cus.setNegativeText("取消");
        cus.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. User data and both flags are reset and the dialog is
                // dismissed before the activity finishes, and System.exit(0) comes last because
                // nothing after it runs.
                SharePreferencesTool spt = new SharePreferencesTool(act);
                User.clearUserData();
                spt.saveBooleanPreference("isexperience", false);
                spt.saveBooleanPreference(Constants.BUILDEDHOME, false);
                cus.dismiss();
                act.finish();

                InitData.clearFlag();
                System.exit(0);
            }
        });
        cus.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cus.dismiss();
            }
        });
        cus.show();
    }
}
