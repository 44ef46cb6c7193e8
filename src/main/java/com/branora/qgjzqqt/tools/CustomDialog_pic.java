/*
 * A notice dialog with an image, built from dialog_pic. The constructor caches the title, message,
 * image and button views, and the setters fill them or attach click listeners.
 */
package com.branora.qgjzqqt.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branora.hbjzqqt.R;

/**
 * 自定义弹出框
 */

public class CustomDialog_pic extends Dialog {
    private ImageView imageView;
    private TextView positive;
    private TextView message;
    private TextView title;

    public CustomDialog_pic(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pic, null);
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(240, LinearLayout.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(ly);
        title = (TextView) mView.findViewById(R.id.title);
        message = (TextView) mView.findViewById(R.id.message);
        imageView = (ImageView) mView.findViewById(R.id.imageview);
        positive = (TextView) mView.findViewById(R.id.positive);
        // No listener is attached here, so the positive button does nothing until
        // setOnPositiveListener gives it one. That listener must dismiss the dialog itself.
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

    public void setMessageListener(View.OnClickListener listener) {
        message.setOnClickListener(listener);
    }

    /**
     * Lets the image act as its own tap target, separate from the message and button listeners.
     */
    public void setImageListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    /**
     * Takes a drawable resource id and replaces the shown image each time it is called.
     */
    public void setImageViewResoure(int resuource){
        imageView.setImageResource(resuource);
    }

}
