/*
 * Collects connection records from a server reply into one static map shared by all instances,
 * grouping each record's second field under the day taken from its third field.
 */
package com.branora.qgjzqqt.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 获取网络连接记录类
 */
public class NetworkRecord {
		private static LinkedHashMap<String, List<String>> mData;
	/**
	 * 初始化变量
	 */
	public NetworkRecord() {
		if(null == mData) {
			mData = new LinkedHashMap<String, List<String>>();
		}
	}
	
	public LinkedHashMap<String, List<String>> getData(){
		return mData;
	}
	
	public void clearData(){
		mData.clear();
	}
	
	/**
	 * Records are '@'-separated with three '!' fields, and others are skipped; the third field
	 * must parse as "yyyy-MM-dd HH:mm" and is cut to its day. Results append to earlier ones, so
	 * call clearData before reloading; a parse error returns -1 but keeps records added before it.
	 */
	public int parse(String pkg) {
		try {
			String msg = Parser.BaseTrim(pkg);
			String[] records = msg.split("@"); 
			for(int j = 0, len = records.length; j < len ; j++){
				String[] fields = records[j].split("!");
				if(fields.length == 3) {
					SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
					String timeStr = dayFormat.format(minuteFormat.parse(fields[2]));
					if (mData.get(timeStr) == null) {
						List<String> ls = new ArrayList<String>();
						ls.add(fields[1]);
						mData.put(dayFormat.format(minuteFormat.parse(fields[2])), ls);
					} else {
						List<String> ls = mData.get(timeStr);
						ls.add(fields[1]);
					}
					
				}
			}
		} catch (Exception e) {
			return -1;
		}
		
		return 0;
	}
}
