/*
 * Offers one reusable text editor whose validation and result are chosen by a "flag" extra from
 * the caller. initData reads the flag, title resource, item index and starting text from the
 * Intent and fills the field. The save handler checks the text by the flag's rule and returns it
 * under a result code set for each flag. Back leaves without setting a result.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.AndroidUtil;
import com.branora.qgjzqqt.utils.Limit;

public class EditTextActivity extends CommonActivity {

    private MyLinearLayout left_laLayout;
    private MyLinearLayout right_laLayout;

    private EditText et;

    /**
     * Selects the validation rule and result code in the save handler; an unknown value makes save
     * do nothing and the screen stays open.
     */
    private String flag;
    /**
     * String resource id used as the header title; -1 when the caller sends none.
     */
    private int headStr;
    /**
     * Position of the edited item, sent back only for the "phrase" flag; -1 when absent.
     */
    private int index;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_text);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        super.initLayout();
    }

    @Override
    public void initLinstener() {

        // A single result Intent reused by every save attempt.
        final Intent it = new Intent();
        // 点击返回
        left_laLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the activity finishes without setResult and the
                // caller receives RESULT_CANCELED.
                onBackPressed();
            }
        });

        // 点击完成
        right_laLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String str = et.getText().toString();

                // The emptiness check uses the untrimmed text, so input of only spaces passes
                // here, then trims to empty in the name and phone rules, which accept it.
                if (str == null || str.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("phrase".equals(flag)) {
                    // Phrase results use the "resultText" key plus the original index; every other
                    // flag uses "result".
                    it.putExtra("resultText", str);
                    it.putExtra("index", index);
                    setResult(2, it); // 2代表短语设置完成了
                    finish();
                } else if ("my_name".equals(flag)) {
                    // && binds tighter than ||, so this reads (2 ≤ length ≤ 6) or empty: "Tom" (3)
                    // passes and "Alexander" (9) is rejected. Result code 2 is shared with the
                    // phrase flag; the two differ only by their extras keys.
                    if (2 <= str.trim().length() && str.trim().length() <= 6 || "".equals(str.trim())) {
                        // The stored value is the untrimmed text, even though the length check
                        // used the trimmed form.
                        it.putExtra("result", et.getText().toString());
                        setResult(2, it); // 2代表名字设置完成了
                        finish();
                    } else {
                        Toast.makeText(v.getContext(), "姓名长度应在2到6位之间", Toast.LENGTH_SHORT).show();
                    }
                } else if ("my_telphone".equals(flag)) {
                    // Same shape as the name rule, but bounded by Limit.PHONE_NUM_MIN and
                    // Limit.PHONE_NUM_MAX.
                    if (Limit.PHONE_NUM_MIN <= str.trim().length() && str.trim().length() <= Limit.PHONE_NUM_MAX || "".equals(str.trim())) {
                        it.putExtra("result", et.getText().toString());
                        setResult(3, it); // 3代表电话设置完成了
                        finish();
                    } else {
                        Toast.makeText(v.getContext(), "电话号码长度应在3到18位之间", Toast.LENGTH_SHORT).show();
                    }
                } else if ("my_email".equals(flag)) {

                    // The email is checked without trimming, so surrounding spaces reach
                    // AndroidUtil.validateEmail as typed.
                    if (str.length() == 0 || AndroidUtil.validateEmail(str)) {
                        it.putExtra("result", str);
                        setResult(4, it); // 4代表邮箱设置完成了
                        finish();
                    } else {
                        Toast.makeText(v.getContext(), "无效的邮件地址", Toast.LENGTH_SHORT).show();
                    }

                } else if ("my_job".equals(flag)) {
                    // Job, address, description and the three child fields accept any non-empty
                    // text, each under its own code from 5 to 10.
                    it.putExtra("result", str);
                    setResult(5, it); // 5代表职位设置完成了
                    finish();
                } else if ("my_address".equals(flag)) {
                    it.putExtra("result", str);
                    setResult(6, it); // 6代表地址设置完成了
                    finish();
                } else if ("my_desc".equals(flag)) {
                    it.putExtra("result", str);
                    setResult(7, it); // 7代表描述设置完成了
                    finish();
                } else if ("child_name".equals(flag)) {
                    it.putExtra("result", str);
                    setResult(8, it); // 8代表孩子名字设置完成了
                    finish();
                } else if ("child_school".equals(flag)) {
                    it.putExtra("result", str);
                    setResult(9, it); // 9代表孩子学校设置完成了
                    finish();
                } else if ("child_address".equals(flag)) {
                    it.putExtra("result", str);
                    setResult(10, it); // 10代表孩子地址设置完成了
                    finish();
                }
            }
        });
        super.initLinstener();
    }

    @Override
    public void initData() {
        left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
        right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
        et = (EditText) findViewById(R.id.edittext);
        Intent it = getIntent();
        flag = it.getStringExtra("flag");
        headStr = it.getIntExtra("headStr", -1);
        index = it.getIntExtra("index", -1);
        // The starting text is read from the "context" extra.
        content = it.getStringExtra("context");

        if ("my_email".equals(flag)) {
            content = content.replace("#", "@");
        }

        et.setText(content);
        Editable etext = et.getText();
        // Puts the cursor after the last character, so typing continues the existing text.
        Selection.setSelection(etext, etext.length());

        // headStr is passed as the title resource, so the caller decides the header text.
        PublicMethod.getInstance().initHeadData(R.string.back, headStr, R.string.save, this);
    }


}
