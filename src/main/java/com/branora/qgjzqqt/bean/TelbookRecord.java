package com.branora.qgjzqqt.bean;

import java.util.ArrayList;
import java.util.List;

public class TelbookRecord {
	/**
	 * One static data object is shared by all instances.
	 */
	private static TelbookRecordData mData;
	public TelbookRecord(){
		if(mData == null) 
			mData = new TelbookRecordData();
	}
	
	public TelbookRecordData getData(){
		return mData;
	}	
	
	
	/**
	 * Only records with exactly four "!" fields are kept: 1 is phone, 2 is name, 3 is time, and 0
	 * is ignored. Old entries are cleared first. Always returns 0.
	 */
	public int parse(String pkg){
		
		mData.clearAll();
		String[] records = Parser.BaseTrim(pkg).split("@");
		int size = records.length;
		for(int i=0;i<size;i++){
			String[] fields = records[i].split("!");
			if(fields.length==4){
				mData.addPhone(fields[1]);
				mData.addName(fields[2]);
				mData.addTime(fields[3]);
			}
		}
		return 0;
	}
	
	/**
	 * Parallel lists where one index is one record.
	 */
	public class TelbookRecordData{
		private List<String> mTimeList = new ArrayList<String>();
		private List<String> mPhoneList = new ArrayList<String>();
		private List<String> mNameList = new ArrayList<String>();
		
		public void addName(String name){
			mNameList.add(name);
		}
		
		public void addPhone(String phone){
			mPhoneList.add(phone);
		}
		
		public void addTime(String time){
			mTimeList.add(time);
		}
		
		
		public String getTime(int index){
			return mTimeList.get(index);
		}
		
		public String getName(int index){
			return mNameList.get(index);
		}
		
		public String getPhone(int index){
			return mPhoneList.get(index);
		}
		
		public int size(){
			return mTimeList.size();
		}
		
		public void clearAll(){
			mTimeList.clear();
			mNameList.clear();
			mPhoneList.clear();
		}
	}
}
