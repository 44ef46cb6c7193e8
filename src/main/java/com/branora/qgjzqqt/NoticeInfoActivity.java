/*
 * Shows a notice: the header is the app name followed by the detail_notice string, and the body is
 * the "content" extra of the launching intent.
 */
package com.branora.qgjzqqt;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;

public class NoticeInfoActivity extends CommonActivity{
    private TextView head_context;
    private TextView notice_info;
    
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_notice);
        super.onCreate(savedInstanceState);
    }
    
    public void initLayout() {
    	head_context = (TextView) findViewById(R.id.head_context);
		notice_info = (TextView) findViewById(R.id.notice_info);
		
    }
    
    public void initData() { 
    	head_context.setText(getResources().getString(R.string.app_name) + getResources().getString(R.string.detail_notice));
    	// With no such extra the text is null and the body shows nothing.
    	String content = getIntent().getStringExtra("content");
    	notice_info.setText(content);
    }
    
}
