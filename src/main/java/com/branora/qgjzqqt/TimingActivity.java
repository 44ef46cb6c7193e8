package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.Time;
import com.branora.qgjzqqt.bean.TimingLocate;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.MySlipSwitch;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

/**
 * Five timer slots. Index i of the row, text, switch and time arrays all refer to the same slot.
 */
public class TimingActivity extends CommonActivity {

	private RelativeLayout[] relaLayArray = new RelativeLayout[5];
	private MySlipSwitch[] swArray = new MySlipSwitch[5];
	private TextView[] timeTextViewArray = new TextView[5];
	Time[] timeArray;
	private TextView head_context;
	private MyLinearLayout left_laLayout, right_laLayout;
	private ProgressDialog pd;
	private TimingLocate timingLocate = new TimingLocate();
	private TimingLocate.TimingLocateData timingLocateData;
	/**
	 * The window feature must be requested before setContentView, and both run before
	 * super.onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timing);
		super.onCreate(savedInstanceState);

	}

	public void initLayout() {
		left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
		right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
		head_context = (TextView) findViewById(R.id.head_context);
		relaLayArray[0] = (RelativeLayout) findViewById(R.id.timer1);
		relaLayArray[1] = (RelativeLayout) findViewById(R.id.timer2);
		relaLayArray[2] = (RelativeLayout) findViewById(R.id.timer3);
		relaLayArray[3] = (RelativeLayout) findViewById(R.id.timer4);
		relaLayArray[4] = (RelativeLayout) findViewById(R.id.timer5);
		timeTextViewArray[0] = (TextView) findViewById(R.id.t1);
		timeTextViewArray[1] = (TextView) findViewById(R.id.t2);
		timeTextViewArray[2] = (TextView) findViewById(R.id.t3);
		timeTextViewArray[3] = (TextView) findViewById(R.id.t4);
		timeTextViewArray[4] = (TextView) findViewById(R.id.t5);
		swArray[0] = (MySlipSwitch) findViewById(R.id.slipBtn1);
		swArray[1] = (MySlipSwitch) findViewById(R.id.slipBtn2);
		swArray[2] = (MySlipSwitch) findViewById(R.id.slipBtn3);
		swArray[3] = (MySlipSwitch) findViewById(R.id.slipBtn4);
		swArray[4] = (MySlipSwitch) findViewById(R.id.slipBtn5);
		
		super.initLayout();
	}
	
	public void initData() {
		pd = PublicMethod.getProgressDialog(this);
		this.head_context.setText(R.string.timer);
		// This handler is created on the UI thread so handleMessage can touch views. msg.what
		// carries the fetch result, where a negative value is an error code and -690 also closes
		// the screen.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				TimingActivity.this.pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(getApplicationContext(),
							ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
					if (msg.what == -690) {
						TimingActivity.this.finish();
					}
				} else {
					fillData();
				}
			}
		};
		new Thread() {
			public void run() {
				int ret = InitData.fetchData(3, TimingActivity.this);
				// The data is assigned before the message is sent, so fillData sees it.
				timingLocateData = timingLocate.getData();
				handler.sendEmptyMessage(ret);
			}
		}.start();
		
		
		PublicMethod.initHeadData(R.string.back, R.string.timer, R.string.save, this);
		
		
		

	}
	
	protected void fillData(){
		
		timeArray = timingLocateData.getTimeArray();
		
		// This assumes at most five times, the size of the view arrays.
		for(int i = 0; i < timeArray.length; i++){
			timeTextViewArray[i].setText(timeArray[i].getTime());
			// A time equal to resetStr counts as switched off.
			swArray[i].updateSwitchState(!resetStr.equals(timeArray[i].getTime()));
		}
			
		
	}
	
	/**
	 * Unlike the fetch handler, any nonzero code here is shown as an error, and only 0 means
	 * saved.
	 */
	Handler saveHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			pwt.closePwTip();
			if (msg.what != 0) {
				Toast.makeText(getApplicationContext(),
						ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_SHORT).show();
			}
		}
		
	};

	private PopupWindowTool pwt = new PopupWindowTool();
	/**
	 * "00:00" marks a disabled slot.
	 */
	private String resetStr = "00:00";
	public void initLinstener() {
		this.left_laLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimingActivity.this.finish();
			}
		});
		this.right_laLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pwt.pwTip(TimingActivity.this , R.id.main);
				new Thread() {
					public void run() {
						int ret = timingLocate.sync(timingLocateData, TimingActivity.this);
						saveHandler.sendEmptyMessage(ret);
					}
				}.start();
			}
		});
		for (int i = 0; i < relaLayArray.length; i++) {
			relaLayArray[i].setOnClickListener(new timerListener());
			swArray[i].setOnSwitchListener(new MyOnSwitchLinstener(i));

		}

		super.initLinstener();
	}

	/**
	 * Slot that opened TimingSettingActivity. It is set in the click before the activity starts
	 * and read back in onActivityResult.
	 */
	private int currentItem;
	class MyOnSwitchLinstener implements MySlipSwitch.OnSwitchListener{

		int index;
		public MyOnSwitchLinstener(int i) {
			index = i;
		}
		@Override
		public void onSwitched(boolean isSwitchOn) {
			// Switch events before the data arrives are ignored. Switching off writes resetStr
			// into the data and the text. Switching on changes nothing until a time is picked.
			if(timingLocateData != null){
				if(!isSwitchOn){
					
					timingLocateData.setTime(index, TimingActivity.this.resetStr);
					timeTextViewArray[index].setText(TimingActivity.this.resetStr);
				
				}
			}
			
		}
		
	}

	private class timerListener implements View.OnClickListener {



		@Override
		public void onClick(View v) {
			// 定时数据尚未加载
			if (timeArray == null) {
				return;
			}

			Intent it = new Intent();
			int hour = 0;
			int minute = 0;
			it.setClass(getApplicationContext(), TimingSettingActivity.class);
			// An unknown view id leaves currentItem unchanged and sends 0:00.
			switch (v.getId()) {
			case R.id.timer1:
				currentItem = 0;
				hour = timeArray[0].getHour();
				minute = timeArray[0].getMin();
				break;
			case R.id.timer2:
				currentItem = 1;
				hour = timeArray[1].getHour();
				minute = timeArray[1].getMin();
				break;
			case R.id.timer3:
				currentItem = 2;
				hour = timeArray[2].getHour();
				minute = timeArray[2].getMin();
				break;
			case R.id.timer4:
				currentItem = 3;
				hour = timeArray[3].getHour();
				minute = timeArray[3].getMin();
				break;
			case R.id.timer5:
				currentItem = 4;
				hour = timeArray[4].getHour();
				minute = timeArray[4].getMin();
				break;

			default:
				break;
			}
			it.putExtra("hour", hour);
			it.putExtra("minute", minute);
			// Request code 1 matches onActivityResult, where result code 1 means a new time came
			// back in the "time" extra.
			startActivityForResult(it, 1);
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == 1) {
				this.timingLocateData.setTime(currentItem,data.getStringExtra("time"));
				this.timeTextViewArray[currentItem].setText(data
						.getStringExtra("time"));
				// A picked "00:00" turns the switch off, and any other time turns it on.
				if (!resetStr.equals(data.getStringExtra("time"))) {
					this.swArray[currentItem].setSwitchState(true);
				} else {
					this.swArray[currentItem].setSwitchState(false);
				}

			}
		}
	}

	
}
