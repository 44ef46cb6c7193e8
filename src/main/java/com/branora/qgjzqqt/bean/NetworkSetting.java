/*
 * Keeps the network schedule: an on/off switch, seven day flags and a list of time periods, with
 * one static copy shared by all instances. Screens edit the deep copy from getData. sync validates
 * it, sends it as "enable@days@periods" under code 60 and makes it the stored copy only when that
 * returns 0. parse fills the stored copy from a server reply in the same layout.
 */
package com.branora.qgjzqqt.bean;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置占空比类
 */
public class NetworkSetting  {
	public class NetworkSettingData {
		private boolean[] mCycle;
		private boolean mEnable;
		private List<Peroid> mTimeLst;

		public NetworkSettingData() {
			mCycle = new boolean[7];
			mEnable = false;
			mTimeLst = new ArrayList<Peroid>();
		}
		/**
		 * The day flags are copied, but the period list is the same object as in the source, so
		 * adding periods to one changes both.
		 */
		public NetworkSettingData(NetworkSettingData data){
			mCycle = data.getCycle();
			mEnable = data.mEnable;
			mTimeLst = data.mTimeLst;
		}
		
		public void AddPeroid(Time start, Time end) {
			Peroid p = new Peroid(start, end);
			mTimeLst.add(p);
		}

		public void AddPeroid(Peroid p){
			mTimeLst.add(p);
		}
		
		public void AddPeroid(String v) {
			Peroid p = new Peroid(v);
			mTimeLst.add(p);
		}

		public void AddPeroid(int startH, int startM, int endH, int endM) {
			Peroid p = new Peroid(startH, startM, endH, endM);
			mTimeLst.add(p);
		}
		public void deletePeroid(int index){
			mTimeLst.remove(index);
		}
		public Peroid getPeroid(int index){
			return mTimeLst.get(index);
		}
		
		public List<Peroid> getmTimeLst() {
			return mTimeLst;
		}
		public void setmTimeLst(List<Peroid> mTimeLst) {
			this.mTimeLst = mTimeLst;
		}
		
		public String getPeroidStr(int index) {
			return mTimeLst.get(index).getStart().getTime() + " ~ "
					+ mTimeLst.get(index).getEnd().getTime();
		}

		public int size() {
			return mTimeLst.size();
		}

		public void remove(int index) {
			mTimeLst.remove(index);
		}

		/**
		 * Compares each period with every earlier one and fails on the first overlapping pair.
		 */
		public boolean checkPeroid() {
			for (int i = 0; i < mTimeLst.size(); ++i) {
				for (int j = i - 1; j >= 0; --j) {
					if (mTimeLst.get(i).overlap(mTimeLst.get(j))) {
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Joins periods as "start-end" with '!' between them; an empty list is sent as
		 * "00:00-00:00".
		 */
		public String pack() {
			StringBuffer buf = new StringBuffer(10);  
			for (int i = 0; i < mTimeLst.size(); ++i) {
				buf.append(mTimeLst.get(i).get("-") + "!");   
			}
			return (mTimeLst.size() == 0) ? buf.toString() + "00:00-00:00"
					: buf.substring(0, buf.length() - 1);
		}

		public void setCycle(boolean[] v) {
			for (int i = 0; i < 7; ++i) {
				mCycle[i] = v[i];
			}
		}
		
		public void enable(boolean v) {
			mEnable = v;
		}
		
		public boolean[] getCycle() {
			boolean[] v = new boolean[7];
			for(int i = 0; i < 7; ++i) {
				v[i] = mCycle[i];
			}
			return v;
		}
		
		public void setCycle(int i){
			mCycle[i] = true;
		}
		
		public boolean isEnabled() {
			return mEnable;
		}
		
		/**
		 * Returns 1 if at least one day flag is set, else 0.
		 */
		public int isCycle() {
			int tag = 0;
			for(int i = 0; i < 7; ++i) {
				if(mCycle[i]) {
					tag = 1;					
				}
			}	
			return tag;
		}
		
		/**
		 * Returns -4 when two periods overlap, else 0.
		 */
		public int save() {
			mCycle = this.getCycle();
			if (!checkPeroid()) return -4;
			return 0;
		}
	}


	/**
	 * The stored schedule; replaced only by a successful sync and overwritten in place by parse.
	 */
	private static NetworkSettingData mData;
	

	/**
	 * 初始化变量
	 */
	public NetworkSetting() {
		if(null == mData) {
			mData = new NetworkSettingData();			
		}
	}
	/**
	 * 获得服务器设置数据Data对象
	 * @return 设置Data
	 */
	public NetworkSettingData getData() {
		// 深度拷贝
		NetworkSettingData nData = new NetworkSettingData();        
		nData.enable(mData.mEnable);  
		for(int i =0;i < mData.getCycle().length ; i++)
		{
			nData.mCycle[i] = mData.getCycle()[i] ;
		}
		
		for(int i =0;i<mData.getmTimeLst().size();i++)
		{
			// New Peroid objects keep edits to the copy's periods away from the stored ones.
			nData.getmTimeLst().add(new Peroid(mData.getmTimeLst().get(i)));
		    
		}
		return nData;
	}
	/**
	 * 封装打包
	 * @param networkSettingData
	 * @return
	 */
	public String pack(NetworkSettingData networkSettingData) {
		// Day i is sent as i+1, so flags 0 and 2 give "1!3" and, when enabled, the message
		// "1@1!3@<periods>"; at least one day flag must be set, since the last character is always
		// cut.
		String day = "";
		for (int i = 0; i < 7; ++i) {
			if (networkSettingData.mCycle[i]) {
				day += Integer.toString(i + 1) + "!";
			}
		}
		day = day.substring(0, day.length() - 1);
		int able = 0;
		if(networkSettingData.mEnable) {
			able = 1;
		}
	    String msg = able + "@" + day + "@" + networkSettingData.pack();
	    return msg;
	}
	/**
	 * 同步到服务器
	 * @param data
	 * @return
	 */
	public int sync(NetworkSettingData data, SharePreferencesTool spt) {
		int ret = 0;
		// Validation runs first; an overlap returns -4 without pushing or storing.
		int result = data.save();
		if (result >= 0) {
			// 体验用户不上传到服务器
			if(!spt.getBooleanPreference("isexperience")){
				String msg = pack(data);
				ret = HttpUtil.getInstance().pushData(60, msg);
			}
			if(ret == 0) {
				// Stores the caller's object itself, not a copy; experience users also reach this
				// with ret 0.
				mData = data;
			}
			result = ret;
		}	
		return result;
	}
	/**
	 * 解析
	 * @param pkg
	 * @return
	 */
	public int parse(String pkg) {
		// Parses "enable@days@periods" into mData, replacing what it held. Returns -1 on an empty
		// body, else 0.
		int result = 0;
		String msg = Parser.BaseTrim(pkg);
		if ("".equals(msg) || msg == null) {
			return -1;
		}
		String[] child = msg.split("@");
		
		mData.enable("1".equals(child[0]));
		// A fresh array clears the old days, so only the listed ones end up set.
		mData.mCycle = new boolean[7];
		String[] day = child[1].split("!");
		int n = 1;
		int k = 0;
		// For each listed day the counter runs up until it equals that day, e.g. "1!3" sets flags
		// 0 and 2.
		while (k < day.length) {
			if(Integer.parseInt(day[k]) == n){
				mData.setCycle(n-1);
				n = 1;
				k++;
			}
			n++;
		}
		// Periods replace the old list (none without a third field); at most seven are kept.
		mData.mTimeLst.clear();
		if(child.length > 2){
			String[] peroid = child[2].split("!");
			k=0;
			for(; k < peroid.length && k <= 6; k++) {
					mData.AddPeroid(peroid[k]);
			}
		}
		return result;
	}
}
