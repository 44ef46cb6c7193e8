/*
 * Parses a server package of message records into one static store of parallel lists (phone, type,
 * time, text) shared by every instance. Records accumulate across parse calls until clearAll
 * empties them. getDataSortByPhone regroups the stored records by phone number.
 */
package com.branora.qgjzqqt.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageRecord {
	public MessageRecord ( ) {
		
		if ( mData == null ) {
		
			mData = new MessageRecordData ( );
		}
	}
	
	public MessageRecordData getData ( ) {

		return mData;
	}
	
	/**
	 * Drops the first 18 characters and the last one, then splits records on "@" and fields on
	 * "!". Records with fewer than five fields are skipped.
	 */
	public int parse (String pkg) {
		
		String[] records = pkg.substring(18, pkg.length() - 1).trim().split("@");
		String[] fields;
		String msg = "";
		int	size = records.length;
		for (int i = 0; i < size; ++i) {
			
			fields = records[i].split("!");
			msg = records[i];
			
			if (fields.length >=5) {
			
				mData.addPhone(fields[1]);
				
				// Type codes 1 to 4 map to the read, unread, sent and unsent labels; any other
				// code adds no label.
				if ((fields[2]).equals("1")) {
					mData.addType("已读");
				} else if ((fields[2]).equals("2")) {
					mData.addType("未读");
				} else if ((fields[2]).equals("3")) {
					mData.addType("已发");
				} else if ((fields[2]).equals("4")) {
					mData.addType("未发");
				}
				
				// The text runs from just after "!(" to two characters before the record's end, so
				// it may itself contain "!"; e.g. "a!b!1!c!(hi)x" gives "hi".
				int contextStart = msg.indexOf("!(");

				mData.addContext(msg.substring((contextStart + 2), (msg.length()-2)) );
				mData.addTime(fields[3]);
			}
		}
		
		return 0;
	}
	
	private static MessageRecordData mData;
	
	public class MessageRecordData {

		public MessageRecordData ( ) {
			
			mTimeList = new ArrayList<String>();
			mContextList = new ArrayList<String>();
			mPhoneList = new ArrayList<String>();
			mTypeList = new ArrayList<String>();
		}
		
		public void addType(String type) {
			mTypeList.add(type);
		}

		public void addPhone(String phone) {
			mPhoneList.add(phone);
		}

		public void addTime( String time ) {
			mTimeList.add(time);
		}
		
		public void addContext( String v ) {
			mContextList.add(v);
		}
		
		public String getTime( int index ) {
			return mTimeList.get(index);
		}
		
		public String getType(int index) {

			return mTypeList.get(index);
		}

		public String getContext( int index ) {
			return mContextList.get(index);
		}
		
		public String getPhone( int index ) {
			return mPhoneList.get(index);
		}
		
		/**
		 * Keys are phone numbers in first-seen order; each record becomes a map with "phone",
		 * "type", "time" and "context", appended to its phone's list.
		 */
		public LinkedHashMap<String, List<Map<String, String>>> getDataSortByPhone() {
			LinkedHashMap<String, List<Map<String, String>>> groups = new LinkedHashMap<String, List<Map<String, String>>>();
			for (int index = 0; index < this.size(); ++index) {
				Map<String, String> datamap = new HashMap<String, String>();
				String phone = this.getPhone(index);
				datamap.put("phone", phone);
				datamap.put("type", this.getType(index));
				datamap.put("time", this.getTime(index));
				datamap.put("context", this.getContext(index));

				if (groups.containsKey(phone)) {
					groups.get(phone).add(datamap);
				} else {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(datamap);
					groups.put(phone, list);
				}
			}
			return groups;
		}
		
		private List<String> mTimeList;
		private List<String> mContextList;
		private List<String> mPhoneList;
		private List<String> mTypeList;
		
		/**
		 * Counts by the time list, which parse extends once per accepted record.
		 */
		public int size( ) {
			
			return mTimeList.size( );
		}
		
		public void clearAll( ) {
			
			mTimeList.clear();
			mTypeList.clear();
			mPhoneList.clear();
			mContextList.clear();
		}
	}
}
