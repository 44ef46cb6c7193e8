/*
 * Edits a name and phone-number pair passed in by the caller and returns the edited pair as the
 * activity result. initData binds the views and pre-fills both fields from the launching Intent.
 * initLinstener wires the header's back and save areas and swaps the hints on focus changes.
 * Saving checks minimum lengths, then finishes with a result code parsed from the caller's
 * "requestCode" extra.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.Limit;

public class EditKeyNumberActivity extends CommonActivity {
    private MyLinearLayout left_laLayout;
    private MyLinearLayout right_laLayout;

    private EditText nameEt;
    private EditText numberEt;
    /**
     * The launching Intent, kept so the save handler can read its "requestCode" extra.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initLayout() {
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_family_num);
    }

    @Override
    public void initLinstener() {
        // One result Intent shared by every save click; each successful save overwrites its name
        // and number extras before finishing.
        final Intent it = new Intent();
        left_laLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        right_laLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String name = nameEt.getText().toString().trim();
                String number = numberEt.getText().toString().trim();

                // Both values are trimmed before the check, and the same trimmed text is what gets
                // returned.
                int ret = check(name, number);

                if (ret < 0) { // 0代表检查通过
                    if (ret == -1) { // -1代表名称不合法
                        Toast.makeText(EditKeyNumberActivity.this, "名称长度应在2到6位之间", Toast.LENGTH_SHORT).show();
                    } else if (ret == -2) { // -2代表号码不合法
                        Toast.makeText(EditKeyNumberActivity.this, "号码长度应在3到18位之间", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    it.putExtra("name", nameEt.getText().toString().trim());
                    it.putExtra("number", numberEt.getText().toString().trim());

                    // The caller must send "requestCode" as a decimal string: "5" becomes result
                    // code 5, while null or non-numeric text makes Integer.valueOf throw
                    // NumberFormatException.
                    String requestCode = intent.getStringExtra("requestCode");
                    setResult(Integer.valueOf(requestCode), it);
                    finish();
                }
            }
        });

        // 为输入框设置焦点改变监听事件
        nameEt.setOnFocusChangeListener(new MyFocusChangeListener());
        numberEt.setOnFocusChangeListener(new MyFocusChangeListener());
    }

    /**
     * @param name
     * @param number
     * @return <0: 检查不通过; 0: 通过
     */
    private int check(String name, String number) {
        // The name is checked first, so when both fields are too short the result is -1. Only the
        // minimum lengths from Limit are enforced, and a field that is empty after trimming always
        // passes: an empty name with an empty number returns 0.
        return (name.trim().length() < Limit.NAME_MIN_LEN && name.trim().length() != 0 ? -1 : (number.trim().length() < Limit.PHONE_NUM_MIN && number.trim().length() != 0) ? -2 : 0);
    }

    @Override
    public void initData() {
        left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
        right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
        nameEt = (EditText) findViewById(R.id.name);
        numberEt = (EditText) findViewById(R.id.number);

        intent = getIntent();

        PublicMethod.getInstance().initHeadData(R.string.back, R.string.familyNum, R.string.save, this);

        // A missing extra gives null, which setText shows as an empty field.
        String name = intent.getStringExtra("name");
        String number = intent.getStringExtra("number");

        nameEt.setText(name);
        numberEt.setText(number);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, then lets the superclass handle the key too; no result is set on this
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus, the current hint is stored in the view's tag and cleared; on
            // losing focus, it is put back from that tag. A field must therefore gain focus before
            // it first loses it.
            EditText et = (EditText) v;
            if (!hasFocus) {
                et.setHint(et.getTag().toString());
            } else if (hasFocus) {
                String hint = et.getHint().toString();
                et.setTag(hint);
                et.setHint("");
            }
        }
    }
}
