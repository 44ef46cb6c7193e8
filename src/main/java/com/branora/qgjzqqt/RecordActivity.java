/*
 * Shows three record screens as tabs in one window, each tab hosting its own activity. initData
 * builds the tabs with the ids "0", "1" and "2" and a shared tab layout from prepareTabView.
 * initListener then installs a change listener that restyles the tabs on each switch. Tab ids,
 * child indexes and the loop bound of three in that listener must stay in step with the tabs added
 * here.
 */
package com.branora.qgjzqqt;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.PublicMethod;

public class RecordActivity extends TabActivity {
	
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework rejects
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record);
		initData();
		initListener();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The third argument is -1 here, where ResetPwdActivity passes a string resource in the
		// same slot.
		PublicMethod.getInstance().initHeadData(R.string.back, R.string.title_activity_record, -1, this);
		tabHost = getTabHost();  
        // The tab id strings are compared literally in onTabChanged, so renaming one means
        // changing that listener as well.
        TabSpec callRecordTab = tabHost.newTabSpec("0");  
        Intent callRecordIntent = new Intent(this,  CallRecordActivity.class);  
         
        callRecordTab.setIndicator(prepareTabView(tabHost.getContext(),  
                R.string.talkingRecord)).setContent(callRecordIntent);  
        tabHost.addTab(callRecordTab);
       
        TabSpec smsTab = tabHost.newTabSpec("1");  
        Intent smsIntent = new Intent(this, SmsRecordActivity.class);  
         
        smsTab.setIndicator(prepareTabView(tabHost.getContext(),  
                R.string.messageRecord))  
                .setContent(smsIntent);
        tabHost.addTab(smsTab);

        // 在线 
        TabSpec onLineTab = tabHost.newTabSpec("2");  
        Intent onlineIntent = new Intent(this, OnLineActivity.class);  
       
        onLineTab.setIndicator(prepareTabView(tabHost.getContext(),  
                R.string.onlineRecord))  
                .setContent(onlineIntent);
        tabHost.addTab(onLineTab);
        
        //初始化Tab颜色为选中
		View mView=tabHost.getTabWidget().getChildAt(0);
		// The first tab is styled by hand because the change listener is registered only later, in
		// initListener, and so is not called for the tab selected at startup.
		mView.setBackgroundColor(Color.parseColor("#ffffff"));
		TextView tvTitle = (TextView)mView.findViewById(R.id.tvTitle);
		tvTitle.setTextColor(Color.parseColor("#000000"));
	}
	
	
	/**
	 * 添加事件
	 */
	private void initListener(){

		findViewById(R.id.left_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecordActivity.this.finish();
			}
		});
		
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				TextView tvTitle ;
				// Resets all three tabs to the unselected colours first, then highlights only the
				// chosen one below; the bound of 3 must equal the number of tabs added in
				// initData.
				for(int i=0;i<3;i++){
					View mView=tabHost.getTabWidget().getChildAt(i);
					mView.setBackgroundColor(Color.parseColor("#f2f2f2"));
					tvTitle = (TextView)mView.findViewById(R.id.tvTitle);
					tvTitle.setTextColor(Color.parseColor("#66C172"));
				}
				View mView = null;
				// Maps the tab id to the child index of the tab widget, for example id "1" to
				// child 1, the SMS tab.
				if(tabId.equals("0")){
					mView=tabHost.getTabWidget().getChildAt(0);
				}else{
					if(tabId.equals("1")){
						mView=tabHost.getTabWidget().getChildAt(1);
					}else{
						if(tabId.equals("2")){
							mView=tabHost.getTabWidget().getChildAt(2);
						}
					}
				}
				mView.setBackgroundColor(Color.parseColor("#ffffff"));
				tvTitle = (TextView)mView.findViewById(R.id.tvTitle);
				tvTitle.setTextColor(Color.parseColor("#000000"));
			}
		});
	}
	
	
	/**
	 * 设置tab样式
	 */
	private View prepareTabView(Context context, int title){  
	    // Inflated with no parent, because the TabHost attaches the returned view itself as the
	    // tab indicator.
	    View view = LayoutInflater.from(context).inflate(R.layout.tab_main_nav, null);  
	    TextView tv = (TextView) view.findViewById(R.id.tvTitle);  
	    tv.setText(title);  
	    return view;  
	}  
}
