package com.branora.qgjzqqt.bean;

import java.util.ArrayList;
import java.util.List;

public class TalkingRecord {
	/**
	 * One static data object is shared by all instances.
	 */
	private static TalkingRecordData mData;
	
	public TalkingRecord(){
		if(mData == null) 
			mData = new TalkingRecordData();
	}
	
	public TalkingRecordData getData(){
		return mData;
	}
	
	/**
	 * Records are separated by "@" and fields by "!". Only records with exactly five fields are
	 * kept: 1 is phone, 2 is type, 3 is time, 4 is duration, and 0 is ignored. Always returns 0.
	 */
	public int parse(String pkg){
		
		mData.clearAll();
		String[] records = Parser.BaseTrim(pkg).split("@");
		int size = records.length;
		for(int i=0;i<size;i++){
			String[] fields = records[i].split("!");
			if(fields.length == 5){
				mData.addPhone(fields[1]);
				String type = fields[2];
				String tlong = fields[4];
				mData.addType(type);
				String[] timeArr = tlong.split(":");
				// "HH:MM:SS" is reworded and zero hour or minute parts are dropped. For example,
				// "00:03:25" becomes "通话时长:03分25秒". Other shapes and "00:00:00" are kept as they
				// are.
				if(timeArr.length == 3 && !"00:00:00".equals(tlong)){
					StringBuffer timeStr = new StringBuffer("通话时长:");
					if(!"00".equals(timeArr[0])) timeStr.append(timeArr[0] + "时");
					if(!"00".equals(timeArr[1])) timeStr.append(timeArr[1] + "分");
					timeStr.append(timeArr[2] + "秒");
					tlong = timeStr.toString();
				}
				mData.addTLong(tlong);
				mData.addTime(fields[3]);
			}
		}
		return 0;
	}
	
	/**
	 * Parallel lists where one index is one record. size() counts the time list.
	 */
	public class TalkingRecordData{
		private List<String> mTimeList = new ArrayList<String>();
		private List<String> mTLongList = new ArrayList<String>();
		private List<String> mPhoneList = new ArrayList<String>();
		private List<String> mTypeList = new ArrayList<String>();
		
		public void addType(String type){
			mTypeList.add(type);
		}
		
		public void addPhone(String phone){
			mPhoneList.add(phone);
		}
		
		public void addTime(String time){
			mTimeList.add(time);
		}
		
		public void addTLong(String tlong){
			mTLongList.add(tlong);
		}
		
		public String getTime(int index){
			return mTimeList.get(index);
		}
		
		public String getType(int index){
			return mTypeList.get(index);
		}
		
		public String getTLong(int index){
			return mTLongList.get(index);
		}
		
		public String getPhone(int index){
			return mPhoneList.get(index);
		}
		
		public int size(){
			return mTimeList.size();
		}
		
		public void clearAll(){
			mTimeList.clear();
			mTypeList.clear();
			mPhoneList.clear();
			mTLongList.clear();
		}
	}
}
