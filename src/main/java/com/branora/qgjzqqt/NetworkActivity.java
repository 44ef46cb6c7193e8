/*
 * Edits the network time setting: up to six daily time periods, a set of repeat weekdays and an
 * on/off switch, all held in one NetworkSetting.NetworkSettingData. An AsyncTask loads the data
 * when the screen opens and fills in the period list, the switch and the weekday tick. New periods
 * come from AddTimeActivity and custom weekdays from SetPeriodActivity, and both come back through
 * onActivityResult. Saving copies the chosen weekdays into the data and refuses overlapping
 * periods. It then syncs on a worker thread, whose result code returns through a Handler on the UI
 * thread. netPeroidStrList mirrors the data's periods as display strings and must change together
 * with it.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.NetworkSetting;
import com.branora.qgjzqqt.bean.Peroid;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.Configure;
import com.branora.qgjzqqt.tools.CustomDialog;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.MySlipSwitch;
import com.branora.qgjzqqt.tools.PopupWindowTool;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.tools.SlipSwitch4Conflict;
import com.branora.qgjzqqt.utils.DateUtil;
import com.branora.qgjzqqt.utils.ErrorCode;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NetworkActivity extends CommonActivity {

    private ListView netTime;

    private SlipSwitch4Conflict slipBtn;
    
    private ImageView currentDayIv;
    private ImageView workDayIv;
    private ImageView everyDayIv;
    
    /**
     * Must stay index-aligned with the periods in netSettingData, because a row's position is used
     * to remove from both.
     */
    private List<String> netPeroidStrList; //用于在ListView中显示时间列表
    
    private NetworkSetting netSetting = new NetworkSetting();
    private NetworkSetting.NetworkSettingData netSettingData;
	private ProgressDialog pd;
	private PopupWindowTool pwt = PopupWindowTool.getinstance();
    
	private MyLinearLayout left_laLayout;
	private MyLinearLayout right_laLayout;
	
	private LinearLayout addTimeLinearLayout;
    /**
     * Index 0 is Monday through index 6 Sunday, as setDayIv and getType use it; it reaches
     * netSettingData only when save is pressed.
     */
    private boolean[] periodset = new boolean[7];   //定义用于设置重复日期的数组，初始值全为0
    /**
     * One field is reused for every delete prompt; the confirm and cancel listeners dismiss
     * whatever dialog the field holds when they run.
     */
    private CustomDialog dialog;
    
    
    private MyAdapter myAdapter;
    
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_network);
        super.onCreate(savedInstanceState);
    }
    
    public void initLayout(){
    	left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
    	right_laLayout = (MyLinearLayout) findViewById(R.id.right_layout);
    	addTimeLinearLayout = (LinearLayout) findViewById(R.id.addTimeLinearLayout);
    	netTime = (ListView) findViewById(R.id.netTime);
    	slipBtn = (SlipSwitch4Conflict) findViewById(R.id.slipBtn);
		slipBtn.setViewGroup((ScrollView)findViewById(R.id.scrollview));
    	currentDayIv = (ImageView) findViewById(R.id.current_day_iv);
    	workDayIv = (ImageView) findViewById(R.id.work_day_iv);
    	everyDayIv = (ImageView) findViewById(R.id.every_day_iv);
    	super.initLayout();
    }
    
    public void initData() {
		
    	pd = PublicMethod.getProgressDialog(this);
		PublicMethod.initHeadData(R.string.back, R.string.network, R.string.save, this); 
		
		initPeriodButton();
		// netSettingData and myAdapter are only assigned when this task succeeds; until then the
		// add, save and switch listeners leave them alone.
		new MyAsyncTask().execute("");
		((ScrollView)findViewById(R.id.scrollview)).smoothScrollTo(0, 20);
		netTime.setFocusable(false);
	}
    

	// 监听
	public void initLinstener() {
		// 返回
		left_laLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    	
		// 添加按钮
		addTimeLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (netSettingData == null) return; // 设置还未取到
				// With six periods already stored, a toast is shown instead of opening
				// AddTimeActivity; request code 1 is matched in onActivityResult.
				if(netSettingData.getmTimeLst().size()>=6) {
					Toast.makeText(getApplicationContext(), R.string.oversix, Toast.LENGTH_SHORT).show(); 
				} else {
					Intent inte = new Intent();
					inte.putExtra("flag", "network");
					inte.setClass(getApplicationContext(), AddTimeActivity.class);
					NetworkActivity.this.startActivityForResult(inte, 1);
				}
				
				
				
			}
		});
		// 保存
		right_laLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (netSettingData == null) return; // 设置还未取到
				// The weekday choice is written into the data before the checks below, so it is
				// stored there even when the save is then refused.
				netSettingData.setCycle(periodset);
				//有交集return
		        DateFormat df = new SimpleDateFormat("HH:mm");
		        for(int j=0;j<netSettingData.size();j++) {
		        	Peroid p = netSettingData.getPeroid(j);
		        	try {
						Date start = df.parse(p.getStart().getTime());
						Date end = df.parse(p.getEnd().getTime());
						
						for(int i=j+1;i<netSettingData.size();i++) {
			        		Peroid p2 = netSettingData.getPeroid(i);
			        		Date start2 = df.parse(p2.getStart().getTime());
							Date end2 = df.parse(p2.getEnd().getTime());
							
								// Bounds are inclusive, so periods that only touch are refused:
								// 08:00-09:00 and 09:00-10:00 clash because the first end, 09:00,
								// equals the second start. The third test catches the second
								// period lying wholly inside the first.
								if((start.getTime() >= start2.getTime() && start.getTime() <=end2.getTime())
										|| (end.getTime() >= start2.getTime() && end.getTime() <=end2.getTime())
										|| (start2.getTime() >= start.getTime() && start2.getTime() <= end.getTime())) {
									Toast.makeText(getApplicationContext(), R.string.mixtime, Toast.LENGTH_SHORT).show(); 
									return;
								}
				        	}
					} catch (Exception e) {

					}
		        	
		        }
				
				
				// Only the value 1 passes; any other value shows cycle_warning and nothing is
				// synced.
				if(netSettingData.isCycle() ==1){  //必须至少选择一天

					//开启线程同步数据
					pwt.pwTip(NetworkActivity.this, R.id.silent_main_layout);
					// The sync runs off the UI thread; its result code goes to handle, which
					// closes the tip opened just above and shows the outcome.
					new Thread(){
						public void run(){
							SharePreferencesTool spt = new SharePreferencesTool(
									getApplicationContext());
							int ret = netSetting.sync(netSettingData, spt);
							handle.sendEmptyMessage(ret);
						}
					}.start();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.cycle_warning), 
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		//切换开关
		slipBtn.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			public void onSwitched(boolean isSwitchOn) {  
				if (netSettingData != null) netSettingData.enable(isSwitchOn);				

			}
		});
		
	}
		
	/**
	 * The three preset buttons replace periodset and move the tick through setDayIv. The custom
	 * button sends the current periodset to SetPeriodActivity under request code 2, and
	 * onActivityResult takes its answer.
	 */
	private void initPeriodButton(){
		findViewById(R.id.current_day).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				setDayIv(Configure.CURRENT_DAY);
			}
		});
		
		findViewById(R.id.work_day).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				setDayIv(Configure.WORK_DAY);
			}
		});
		
		findViewById(R.id.every_day).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				setDayIv(Configure.EVERY_DAY);
				
			}
		});
		
		findViewById(R.id.custom_day).setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent it = new Intent();
				it.putExtra("periodArray", periodset);
				it.putExtra("flag", "network");
				it.setClass(getApplicationContext(), SetPeriodActivity.class);
				startActivityForResult(it, 2);
			}

		});
	}

/**
 * 获取上一个Acitivity发过来的数据
 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Result code 1 counts as success from either child screen. Missing time extras fall back
		// to 0, so an absent time reads as 00:00. The display list is rebuilt from the data rather
		// than appended to, which keeps both in step.
		if(requestCode ==1 && resultCode ==1){
			int bh = data.getIntExtra("beginHour", 0);
			int bm = data.getIntExtra("beginMinute", 0);
			int eh = data.getIntExtra("endHour", 0);
			int em = data.getIntExtra("endMinute", 0);
			
			netSettingData.AddPeroid(bh,bm,eh,em);
			netPeroidStrList = new ArrayList<String>();
			for (int i = 0; i < netSettingData.getmTimeLst().size(); i++) {
				netPeroidStrList.add(netSettingData.getPeroidStr(i));
			}
			myAdapter.notifyDataSetChanged();
			dynamycSetLVHeight();
						
		}
		if(requestCode == 2 && resultCode == 1){
			// The returned array replaces periodset; setDayIv with CUSTOM_DAY then hides all three
			// ticks and shows the days as text.
			periodset = data.getBooleanArrayExtra("periodArray");
			setDayIv(Configure.CUSTOM_DAY);
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * 设置星期选项的显示图标
	 */
	public void setDayIv(String per) {
		// Each preset branch replaces periodset with a fresh array rather than editing it. Only
		// the custom branch writes the customperiod text, which the others leave as it was.
		if (per.equals(Configure.CURRENT_DAY)) {
			
			currentDayIv.setVisibility(View.VISIBLE);
			workDayIv.setVisibility(View.INVISIBLE);
			everyDayIv.setVisibility(View.INVISIBLE);
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting one and moving Sunday
			// to 7 gives Monday=1 to Sunday=7. On a Wednesday 4-1=3 sets periodset[2]; on a Sunday
			// 1-1=0 becomes 7 and sets periodset[6].
			int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
			if(today == 0){
				today = 7;
			}
			periodset = new boolean[7];
			periodset[today-1]=true;
			
		} else if (per.equals(Configure.WORK_DAY)) {
			
			currentDayIv.setVisibility(View.INVISIBLE);
			workDayIv.setVisibility(View.VISIBLE);
			everyDayIv.setVisibility(View.INVISIBLE);
			
			periodset = DateUtil.getInstance().getWorkDay();
		} else if (per.equals(Configure.EVERY_DAY)) {
			
			currentDayIv.setVisibility(View.INVISIBLE);
			workDayIv.setVisibility(View.INVISIBLE);
			everyDayIv.setVisibility(View.VISIBLE);
			
			periodset = DateUtil.getInstance().getEveryDay();

		} else {
			
			currentDayIv.setVisibility(View.INVISIBLE);
			workDayIv.setVisibility(View.INVISIBLE);
			everyDayIv.setVisibility(View.INVISIBLE);
			
			String s = PublicMethod.getInstance().getCustomPeriodStr(this, periodset,4);
			((TextView)findViewById(R.id.customperiod)).setText(s);
		}
	}
	
	/**
	 * Created as a field on the UI thread, so messages from the sync thread are handled there,
	 * where the popup and toasts may be touched; what carries the sync result, negative meaning an
	 * error code.
	 */
	private Handler handle= new Handler() {
		public void handleMessage(Message msg) {
			pwt.closePwTip();
			if(msg.what < 0) {
				Toast.makeText(NetworkActivity.this, ErrorCode.toString(msg.what), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(NetworkActivity.this, "数据已更新", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Fetches in the background, then on the UI thread either fills the screen from netSetting or
	 * shows the error code; -690 also closes the screen.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {
			return InitData.fetchData(15, NetworkActivity.this);
		}
		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();
			if(result >= 0 ) {
				
				// periodset takes the loaded cycle, and getType picks the tick for the same days.
				netSettingData = netSetting.getData();
		    	int size = netSettingData.getmTimeLst().size();
		    	netPeroidStrList = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					netPeroidStrList.add(netSettingData.getPeroidStr(i));
				}
				periodset = netSettingData.getCycle();
				slipBtn.updateSwitchState(netSettingData.isEnabled());
				boolean[] cycle = netSettingData.getCycle();
				getType(cycle);
				myAdapter = new MyAdapter(getApplicationContext());
				netTime.setAdapter(myAdapter);
				dynamycSetLVHeight();
			} else {
				Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_LONG).show();
				if(result == -690) {
					finish();
				}
			}
		}
	}
	
	/**
	 * Kept on each row view with setTag, so a recycled row skips findViewById.
	 */
	public final class ViewHolder{
		public TextView netTimes;
		public RelativeLayout netTimeCancel;
	}
	
	/**
	 * Rows come from netPeroidStrList; getItem and getItemId return fixed values, so rows are
	 * addressed by position only.
	 */
	public class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount(){
			return netPeroidStrList.size();
		}
		@Override
		public Object getItem(int arg0){
			return null;
		}
		
		@Override
		public long getItemId(int arg0){
			return 0;
		}
		
		@Override
		public View getView(int position,View convertView,ViewGroup parent){
			ViewHolder holder = null;
			if (convertView == null) {
				
				holder=new ViewHolder();  
				
				convertView = mInflater.inflate(R.layout.silent_times_item, null);
				holder.netTimes = (TextView)convertView.findViewById(R.id.silentTimes);
				holder.netTimeCancel = (RelativeLayout)convertView.findViewById(R.id.silentTimeCancel);
		 		convertView.setTag(holder);
		 		
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// The listener is set on every bind, not only when the row is inflated, so a recycled
			// row deletes its current position rather than the one it was first made for.
			holder.netTimeCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					dialog = new CustomDialog(NetworkActivity.this);
					dialog.setTitle(R.string.friendlyReminder);   	//设置标题
					dialog.setMessage(R.string.silenthint);						//设置主题内容
					dialog.setPositiveText("确定");	//设置确定按钮文字
					dialog.setNegativeText("取消");
					//设置dialog监听器
					dialog.setOnPositiveListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The same index is removed from the data and the display list to keep
							// them aligned, then the height is recalculated for the shorter list.
							netSettingData.remove(position);
							netPeroidStrList.remove(position);
							dynamycSetLVHeight();
							myAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
					dialog.setOnNegativeListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();					
				}
			});
			// A position past the end of the list leaves the row's old text in place.
			if(netPeroidStrList.size() > position) {
				holder.netTimes.setText(netPeroidStrList.get(position));
			}
			return convertView;
		}

		
		
	}
	
	/**动态设置列表显示的高度 */
	protected void dynamycSetLVHeight() {
		// Requires myAdapter to be set. Each row is built fresh, measured with unspecified size
		// (0, 0) and summed, with one divider between each pair of rows. For example, three 60px
		// rows with 1px dividers give 180 + 2 = 182px. The list gets that fixed height, so every
		// row shows without the list scrolling by itself.
		int totalHeight=0;  
		for(int i=0;i<myAdapter.getCount();i++){
	        View listItem = myAdapter.getView(i, null, netTime);  
	        listItem.measure(0, 0);  //计算子项view的宽高  
	        totalHeight += listItem.getMeasuredHeight();//统计总高度  
	    }  
	    ViewGroup.LayoutParams params = netTime.getLayoutParams();  
	    //listview的总高度=子对象的高度+分隔符的高度 
	    params.height = totalHeight + (netTime.getDividerHeight()*Math.max(myAdapter.getCount()-1, 0));  
	    netTime.setLayoutParams(params);  
	}

	/**
	 * Builds a key from the set days, each as its 1-based number followed by "!", so Monday to
	 * Friday gives "1!2!3!4!5!" and matches WORK_DAY. Only today's day, such as "3!" on a
	 * Wednesday, matches CURRENT_DAY. An empty cycle gives "" and falls to CUSTOM_DAY.
	 */
	public void getType(boolean[] cycle) {
		String ftype = "";

		for (int i = 0; i < cycle.length; i++) {
			if (cycle[i])
				ftype += (i + 1) + "!";
		}

		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		if (today == 0) {
			today = 7;
		}
		
		String periodType;
		if (("" + today).equals(ftype) || (today + "!").equals(ftype)) {
			periodType = Configure.CURRENT_DAY;
		} else if ("1!2!3!4!5".equals(ftype) || "1!2!3!4!5!".equals(ftype)) {
			periodType = Configure.WORK_DAY;
		} else if ("1!2!3!4!5!6!7".equals(ftype)
				|| "1!2!3!4!5!6!7!".equals(ftype)) {
			periodType = Configure.EVERY_DAY;
		} else {
			periodType = Configure.CUSTOM_DAY;
		}
		setDayIv(periodType);
	}
	
}
