/*
 * Shows message notification settings as fifteen slide switches in six groups and saves each
 * change. onStart fetches the current settings on a worker thread. A main-thread Handler then
 * either reports an error or copies the values into the switches. The first two switches are kept
 * only in local shared preferences. The others each write one element of a static boolean array in
 * MsgSetting and then call sync on the instance created in initData.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.MsgSetting;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.MySlipSwitch;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.tools.SlipSwitch4Conflict;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/**
 * 消息设置
 *
 */
public class MessageActivity extends CommonActivity{
	
	private ProgressDialog pd;
	private MsgSetting msgSetting;
	
	/**
	 * The group sizes (2, 4, 3, 2, 2, 2) must be at least the lengths of the matching MsgSetting
	 * arrays, because initSwitchStatus indexes these arrays by those lengths.
	 */
	private SlipSwitch4Conflict[] pushSwitch=new SlipSwitch4Conflict[2];
	private SlipSwitch4Conflict[] powerSwitch=new SlipSwitch4Conflict[4];
	private SlipSwitch4Conflict[] sosSwitch=new SlipSwitch4Conflict[3];
	private SlipSwitch4Conflict[] activeSwitch=new SlipSwitch4Conflict[2];
	private SlipSwitch4Conflict[] dwSwitch=new SlipSwitch4Conflict[2];
	private SlipSwitch4Conflict[] timingSwitch=new SlipSwitch4Conflict[2];
	private MyLinearLayout left_laLayout;//左上角返回
	private SharePreferencesTool spt=new SharePreferencesTool(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_message);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initLayout() {
		ScrollView scrollView=(ScrollView) findViewById(R.id.scrollview);
		left_laLayout=(MyLinearLayout) findViewById(R.id.left_layout);
		pushSwitch[0]=(SlipSwitch4Conflict) findViewById(R.id.switch1);
		pushSwitch[1]=(SlipSwitch4Conflict) findViewById(R.id.switch2);
		powerSwitch[0]=(SlipSwitch4Conflict) findViewById(R.id.switch3);
		powerSwitch[1]=(SlipSwitch4Conflict) findViewById(R.id.switch4);
		powerSwitch[2]=(SlipSwitch4Conflict) findViewById(R.id.switch5);
		powerSwitch[3]=(SlipSwitch4Conflict) findViewById(R.id.switch6);
		sosSwitch[0]=(SlipSwitch4Conflict) findViewById(R.id.switch7);
		sosSwitch[1]=(SlipSwitch4Conflict) findViewById(R.id.switch8);
		sosSwitch[2]=(SlipSwitch4Conflict) findViewById(R.id.switch9);
		activeSwitch[0]=(SlipSwitch4Conflict) findViewById(R.id.switch10);
		activeSwitch[1]=(SlipSwitch4Conflict) findViewById(R.id.switch11);
		dwSwitch[0]=(SlipSwitch4Conflict) findViewById(R.id.switch12);
		dwSwitch[1]=(SlipSwitch4Conflict) findViewById(R.id.switch13);
		timingSwitch[0]=(SlipSwitch4Conflict) findViewById(R.id.switch14);
		timingSwitch[1]=(SlipSwitch4Conflict) findViewById(R.id.switch15);
		
		// Every switch is given the same scroll view through setViewGroup.
		for(int i=0;i<pushSwitch.length;i++){
			pushSwitch[i].setViewGroup(scrollView);
		}
		
		for(int i=0;i<powerSwitch.length;i++){
			powerSwitch[i].setViewGroup(scrollView);
		}
		
		for(int i=0;i<sosSwitch.length;i++){
			sosSwitch[i].setViewGroup(scrollView);
		}
		
		for(int i=0;i<activeSwitch.length;i++){
			activeSwitch[i].setViewGroup(scrollView);
		}
		
		for(int i=0;i<dwSwitch.length;i++){
			dwSwitch[i].setViewGroup(scrollView);
		}
		
		for(int i=0;i<timingSwitch.length;i++){
			timingSwitch[i].setViewGroup(scrollView);
		}
		
		super.initLayout();
	}
	
	@Override
	public void initLinstener() {
		left_laLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		pushSwitch[0].setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The push choices live only under these two preference keys and never go through
				// MsgSetting.
				spt.saveBooleanPreference("tipToNotice", isSwitchOn);
			}
		});
		pushSwitch[1].setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				spt.saveBooleanPreference("tipToSMS", isSwitchOn);
			}
		});
		
		for(int i=0;i<powerSwitch.length;i++){
			// Each listener keeps its switch index and a reference to the shared static array, so
			// a toggle edits MsgSetting directly.
			powerSwitch[i].setOnSwitchListener(new MySwitchListener(i,MsgSetting.power));
		}
		
		for(int i=0;i<sosSwitch.length;i++){
			sosSwitch[i].setOnSwitchListener(new MySwitchListener(i,MsgSetting.sos));
		}
		
		for(int i=0;i<activeSwitch.length;i++){
			activeSwitch[i].setOnSwitchListener(new MySwitchListener(i,MsgSetting.active));
		}
		
		for(int i=0;i<dwSwitch.length;i++){
			dwSwitch[i].setOnSwitchListener(new MySwitchListener(i,MsgSetting.dw));
		}
		
		for(int i=0;i<timingSwitch.length;i++){
			timingSwitch[i].setOnSwitchListener(new MySwitchListener(i,MsgSetting.timing));
		}
	}
	
	@Override
	public void initData() {
		pd=PublicMethod.getProgressDialog(this);
		
		left_laLayout=(MyLinearLayout) findViewById(R.id.left_layout);
		// Every group listener calls sync on this instance, so it must exist before any such
		// switch is toggled.
		msgSetting=new MsgSetting();
		PublicMethod.getInstance().initHeadData(
				R.string.back,R.string.messageset, -1, this);
		super.initData();
	}
	
	@Override
	protected void onStart() {
		// Created in onStart on the main thread, so handleMessage runs there and may touch views.
		// A new fetch starts each time the screen is started.
		final Handler handler=new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				// A negative what is an error code, shown as a toast, and -690 also closes the
				// screen. Zero or above means the fetch succeeded and the switches are filled.
				if(msg.what<0){
					Toast.makeText(getApplicationContext(), ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
					if(msg.what==-690)
						finish();
				}else{
					initSwitchStatus();
				}
				super.handleMessage(msg);
			}
		}; 
		
		new Thread(){
			public void run() {
				// This blocking fetch for request type 17 runs off the main thread. Its integer
				// result becomes msg.what.
				int ret=InitData.fetchData(17, MessageActivity.this);
				handler.sendEmptyMessage(ret);
			}
		}.start();
		
		super.onStart();
	}
	
	/**
	 * The loops run to the MsgSetting array lengths, so the fetched data decides how many switches
	 * in each group are set.
	 */
	private void initSwitchStatus(){
		pushSwitch[0].setSwitchState(spt.getBooleanPreference("tipToNotice"));
		pushSwitch[1].setSwitchState(spt.getBooleanPreference("tipToSMS"));
		
		for(int i=0;i<MsgSetting.power.length;i++){
			powerSwitch[i].setSwitchState(MsgSetting.power[i]);
		}
		
		for(int i=0;i<MsgSetting.sos.length;i++){
			sosSwitch[i].setSwitchState(MsgSetting.sos[i]);
		}
		
		for(int i=0;i<MsgSetting.active.length;i++){
			activeSwitch[i].setSwitchState(MsgSetting.active[i]);
		}
		
		for(int i=0;i<MsgSetting.dw.length;i++){
			dwSwitch[i].setSwitchState(MsgSetting.dw[i]);
		}
		
		for(int i=0;i<MsgSetting.timing.length;i++){
			timingSwitch[i].setSwitchState(MsgSetting.timing[i]);
		}
	}
	
	/**
	 * Example: toggling powerSwitch[2] on sets MsgSetting.power[2] to true. It then calls sync
	 * with the activity.
	 */
	class MySwitchListener implements MySlipSwitch.OnSwitchListener{
		int index;
		boolean[] switchArray;
		
		public MySwitchListener(int i,boolean[] array) {
			this.index=i;
			switchArray=array;
		}
		
		@Override
		public void onSwitched(boolean isSwitchOn) {
			switchArray[index]=isSwitchOn;
			msgSetting.sync(MessageActivity.this);
		}
		
	}

}
