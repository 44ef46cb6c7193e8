package com.branora.qgjzqqt.bean;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting data is held in one static object shared by every SilentSetting instance. The
 * constructor creates it only once.
 */
public class SilentSetting {
	private static SlientSettingData mData;
	
	public SilentSetting() {
		if(mData == null) mData = new SlientSettingData();
	}
	
	
	/**
	 * Returns a new object with its own cycle array and list, with each period wrapped in a new
	 * Peroid. Editing the result does not touch the shared data until sync.
	 */
	public SlientSettingData getData() {
		SlientSettingData temData = new SlientSettingData();
		
		for (int i = 0; i < mData.getCycle().length; i++) {
			temData.mCycle[i] = mData.getCycle()[i];
		}
		
		for (int i = 0; i < mData.getmTimeLst().size(); i++) {
			temData.mTimeLst.add(new Peroid(mData.getmTimeLst().get(i)));
		}
		
		temData.enable(mData.mEnable);
		return temData;
	}
	
	/**
	 * Builds "enable@days@periods". Days are 1-based and joined with "!". For example, enabled
	 * with indices 0 and 2 set gives "1@1!3@...". At least one day must be set, or substring(0,
	 * -1) throws.
	 */
	public String pack(SlientSettingData data) {
		String day = "";
		int able = 0;
		for(int i=0;i<7;i++) {
			if(data.mCycle[i]) day += Integer.toString(i+1) + "!";
		}
		day = day.substring(0,day.length() - 1);
		if(data.mEnable){
			able = 1;
		}
		String msg = able + "@" + day + "@" + data.pack();
		return msg;
	}

	/**
	 * The periods being saved are checked first: -4 if they overlap. In experience mode nothing is
	 * pushed and ret stays 0. The shared data is replaced only when ret is non-negative.
	 */
	public int sync(SlientSettingData data, SharePreferencesTool spt){
		int ret = 0;
		int result = data.save(data);
		if(result >= 0){
			if(!spt.getBooleanPreference("isexperience")){
				String msg = pack(data);
				ret = HttpUtil.getInstance().pushData(33, msg);
			}
			if(ret >= 0){
				mData = data;
			}
			result = ret;
		}
		return result;
	}
	

	public int parse(String pkg) {
		int result = 0;
		String msg = Parser.BaseTrim(pkg);
		
		if("".equals(msg) || msg == null){
			return -1;
		}
		
		String[] child = msg.split("@");
		
		if("1".equals(child[0])){
			mData.enable(true);
		}else{
			mData.enable(false);
		}
		
		String[] day = child[1].split("!");
		
		// Clear all days first so days missing from the message end up unset. Day numbers 1..7 map
		// to indices 0..6.
		for(int j=0;j<7;j++)
			mData.mCycle[j] = false;

	    for(int dayIndex=0;dayIndex<day.length;dayIndex++){
	    	mData.mCycle[Integer.parseInt(day[dayIndex])-1] = true;
	    }
		
	    // The periods are replaced (none without a third field), and at most seven are read.
	    mData.mTimeLst.clear();
	    if(child.length > 2) {
		    String[] peroid = child[2].split("!");
		    for(int k=0;k<peroid.length;k++){
		    	if(k > 6) break;
		    	mData.AddPeroid(peroid[k]);
		    }
	    }
	    return result;
	}
	
	public class SlientSettingData {
		/** 周循环 **/
		private boolean[] mCycle = new boolean[7];

		private boolean mEnable = false;
		
		private List<Peroid> mTimeLst = new ArrayList<Peroid>();
		
		public SlientSettingData() {
		}
		
		/**
		 * The cycle is copied, but the period list is the same list object as in data.
		 */
		public SlientSettingData(SlientSettingData data) {
			this.mCycle = data.getCycle();
			this.mEnable = data.mEnable;
			this.mTimeLst = data.mTimeLst;
		}
		
		public void AddPeroid(Time start, Time end) {
			Peroid p = new Peroid(start, end);
			mTimeLst.add(p);
		}
		
		public void AddPeroid(Peroid p) {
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
		
		public void deletePeroid(int index) {
			mTimeLst.remove(index);
		}
		
		public Peroid getPeroid(int index) {
			return mTimeLst.get(index);
		}
		
		public List<Peroid> getmTimeLst() {
			return mTimeLst;
		}

		public void setmTimeLst(List<Peroid> mTimeLst) {
			this.mTimeLst = mTimeLst;
		}

		public String getPeroidStr(int index) {
			return this.mTimeLst.get(index).getStart().getTime() + " ~ " + this.mTimeLst.get(index).getEnd().getTime();
		}
		
		public int size() {
			return mTimeLst.size();
		}
		
		public void remove(int index) {
			this.mTimeLst.remove(index);
		}
		
		/**
		 * Compares each pair once and returns false on the first overlap.
		 */
		public boolean checkPeroid() {
			for(int i=0;i<mTimeLst.size();i++){
				for(int j=i-1;j>=0;j--){
					if(mTimeLst.get(i).overlap(mTimeLst.get(j))){
						return false;
					}
				}
			}
			return true;
		}
		
		/**
		 * Periods are joined with "!". An empty list packs as "00:00-00:00".
		 */
		public String pack() {
			StringBuffer buf = new StringBuffer(10);
			for (int i = 0; i < mTimeLst.size(); i++) {
				buf.append(mTimeLst.get(i).get("-") + "!");
			}
			return (mTimeLst.size()==0)?buf.toString() + "00:00-00:00":buf.substring(0, buf.length() - 1);
		}
		
		/**
		 * 设置是否周循环
		 * @param v
		 */
		public void setCycle(boolean[] v) {
			for (int i = 0; i < 7; i++)
				this.mCycle[i] = v[i];
		}
		
		/**
		 * 是否启用
		 * @param v
		 */
		public void enable(boolean v) {
			mEnable = v;
		}
		
		/**
		 * Returns a copy, so callers cannot change the cycle through it.
		 */
		public boolean[] getCycle() {
			boolean[] v = new boolean[7];
			for (int i = 0; i < 7; i++)
				v[i] = this.mCycle[i];
			return v;
		}
		
		public boolean isEnabled() {
			return this.mEnable;
		}
		
		/**
		 * Returns 1 if any day is set, otherwise 0.
		 */
		public int isCycle() {
			int tag = 0;
			for (int i = 0; i < 7; i++) {
				if(this.mCycle[i] == true) tag = 1;
			}
			return tag;
		}
		
		/**
		 * Copies cycle and enable from data, then checks this object's periods.
		 * Returns -4 on overlap, otherwise 0.
		 */
		public int save(SlientSettingData data) {
			this.mCycle = data.getCycle();
			this.mEnable = data.mEnable;
			int tag = 0;
			if (!checkPeroid())
				tag = -4;
			return tag;
		}
	}
}
