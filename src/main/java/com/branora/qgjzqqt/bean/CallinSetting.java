/*
 * Keeps a process-wide list of incoming-call entries, each a name, a number and a list of time
 * periods, and mirrors changes to a server through HttpUtil.pushData. parse rebuilds the shared
 * list from a server package. save/sync, remove and clear push to the server first and change the
 * local list only when the push succeeds. When the "isexperience" preference is set, sync and the
 * single-index remove skip the server and change only the local list. The list is static, so every
 * instance sees the same entries.
 */
package com.branora.qgjzqqt.bean;

import android.app.Activity;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallinSetting {

	public void add( CallinSetData value ) {
		
		mCallinSettings.add(value);
	}
	
	public int size( ) {
		
		return mCallinSettings.size();
	}
	
	/**
	 * Joins every stored number with "@" and pushes it under code 27; e.g. numbers "111" and "222"
	 * send "111@222" once the trailing "@" is cut. With an empty list nothing is sent and 0 is
	 * returned.
	 */
	private int clearSync( ) {
		/*
		 * 上传到服务器
		 */
		StringBuffer str;
		int ret = 0;
	
		if ( mCallinSettings.size() > 0 ) {
			
			str = new StringBuffer( mCallinSettings.size() * 10 );
			for ( CallinSetData data : mCallinSettings ) {
				
				str.append(data.getNum() + "@");
			}
			
			ret = HttpUtil.getInstance().pushData(27, str.toString().substring(0,str.length()-1));
		}
		return ret;
	}
	
	/**
	 * The local list is emptied only when the push returns a non-negative result; otherwise the
	 * error code passes through and the entries stay.
	 */
	public int clear( ) {
		
		int ret = clearSync();
		if ( ret >= 0 ) {
			
			mCallinSettings.clear();
			ret = 0;
		}
		return ret;
	}
	
	public String getNum( int index ) {
		
		return mCallinSettings.get(index).getNum();
	}
	
	public String getName( int index ) {
		
		return mCallinSettings.get(index).getName();
	}
	
	public void setNum( int index, String num ) {
		
		mCallinSettings.get(index).setNum(num);
	}
	
	public void setName( int index, String name ) {
		
		mCallinSettings.get(index).setName(name);
	}
	
	/**
	 * Returns a detached entry with a new object and a new period list, but the Peroid objects are
	 * the same instances held by the stored entry.
	 */
	public CallinSetData getItem( int index ) {
		
		CallinSetData item = new CallinSetData( );
		item.setName( mCallinSettings.get(index).getName());
		item.setNum(mCallinSettings.get(index).getNum());
		int size = mCallinSettings.get(index).size();
		for ( int i=0;i<size;i++) {
			item.AddPeroid(mCallinSettings.get(index).getPeroid(i));
		}
		return item;
	}
	public CallinSetData createItem() {
		
		CallinSetData item = new CallinSetData();
		return item;
	}
	private int removeSync( int index ) {
		return HttpUtil.getInstance().pushData(27, mCallinSettings.get(index).mNum );
	}
	
	/**
	 * Sends all selected numbers in one push, joined with "@" in the order given, under the same
	 * code 27 used for clearing.
	 */
	private int removeSync (List<Integer> indexList) {
		
		StringBuffer msgStr = new StringBuffer("");
		for (int index : indexList) {
			msgStr.append(mCallinSettings.get(index).mNum + "@");
		}
		
		return HttpUtil.getInstance().pushData(27, msgStr.toString().substring(0,msgStr.length()-1));
	}

	/**
	 * Outside experience mode the server must accept the removal first; a negative push result
	 * returns before any local change.
	 */
	public int remove( int index, Activity act ) {
		
		 SharePreferencesTool s = new SharePreferencesTool(act);
			boolean isExperience = s.getBooleanPreference("isexperience");
			if(!isExperience){
				
			int ret = removeSync(index);
			if ( ret < 0 ) {
				return ret;
			}
			
			if ( index >= mCallinSettings.size() ) {
				index = mCallinSettings.size()-1;
				mCallinSettings.remove(index);
			}
			}
			mCallinSettings.remove(index);
		
		return 0;
	}
/**
 * Returns 0 on success; a negative push result is returned and the list is left unchanged.
 */
public int remove( List<Integer> indexList ) {
		
		int ret = removeSync(indexList);
		if ( ret >= 0 ) {
			// 从后往前删，前面的删除不会移动后面要删的位置
			List<Integer> sorted = new ArrayList<Integer>(indexList);
			Collections.sort(sorted, Collections.reverseOrder());
			for (int index : sorted) { 
			
				// An index past the end is clamped to the last element instead of throwing.
				if ( index >= mCallinSettings.size() ) {
					index = mCallinSettings.size()-1;
				}
				mCallinSettings.remove(index);
			}
			return 0;
		}
		else 
			return ret;
	}
	/**
	 * Returns -4 if any two periods overlap, -3 if the number is already stored, else 0 for any
	 * non-negative sync result. Passing the list size as index makes sync treat the entry as new.
	 */
	public int save( CallinSetData data, Activity act ) {
		
		int ret = 0;
		
		if ( !(data.checkPeroid()) ) {
			ret = -4;
		}
		else {
			ret = checkPhoneNum( data );
			if ( ret < 0 ) {
				return ret;
			}
			ret = sync( data, act, mCallinSettings.size() );
			if ( ret >= 0 ) {
				ret = 0;
			}
		}
		return ret;
	}
	
	public int getPeroidItemNum( int index ) {
		
		return mCallinSettings.get(index).size();
	}
	
	public String getPeroid( int index, int peroidIndex ) {
		
		Peroid p = mCallinSettings.get(index).getPeroid(peroidIndex);
		return "" + p.getStart().getTime() + " ~ " + p.getEnd().getTime();
	}
	
	/**
	 * Expects "name@num@periods" triples, where periods is "start!end!start!end..."; e.g.
	 * "A@123@08:00!12:00" yields one entry with period "08:00-12:00". Returns -1 when the trimmed
	 * package is empty, otherwise 0.
	 */
	public int parse( String pkg ) {
		
		mCallinSettings.clear();
		
		// Entries are added through this throwaway instance, but add writes to the static list, so
		// they land in the list cleared above.
		CallinSetting setting = new CallinSetting( );
		String msg = Parser.trim(pkg);
		
		if ( !("".equals(msg)) ) {
			
		// The limit of 45 pieces means at most 15 whole triples are read; pieces beyond a multiple
		// of three are ignored.
		String[] items = msg.split("@", 45);
		String[] col;
		
		for (	int i = 0;
				i < (items.length / 3);
				i++ ) {
			
			CallinSetData asItem = setting.new CallinSetData( );
			
			asItem.setName(items[i * 3]);
			asItem.setNum(items[i * 3 + 1]);
			
			if (!(("".equals(items[i * 3 + 2])))) {
			
				// The limit of 10 pieces keeps at most five start/end pairs per entry.
				col = items[i * 3 + 2].split("!",10);
				
				for (	int j = 0; 
						j < col.length;
						j += 2 ) {
				
					asItem.AddPeroid(col[j]+"-"+col[j+1]);
				}
			}
			
			setting.add( asItem );
		}
		
		return 0;
		}
		return -1;
	}
	
	/**
	 * Any push result other than 0 leaves the list untouched; in experience mode ret stays 0, so
	 * the local change always happens.
	 */
	public int sync( CallinSetData data, Activity act, int index ) {
		
		int ret = 0;
		String msg = "";
		
		SharePreferencesTool s = new SharePreferencesTool(act);
		boolean isExperience = s.getBooleanPreference("isexperience");
		if(!isExperience){
			
		msg = pack( data );
		ret = HttpUtil.getInstance().pushData(5, msg);
		}
		
		if ( ret == 0 ) {
			
			// An entry with no periods gets a whole-day period 00:00 to 23:59 before it is stored,
			// the same default pack sends for it.
			if ( data.size() == 0 ) {
				data.AddPeroid(0,0,23,59);
			}
			
			// An index equal to the size means a new entry, which goes to the front; any other
			// index replaces that position in place.
			if ( index == mCallinSettings.size() ) {
				mCallinSettings.add(0,data);
			}
			else {
				
				mCallinSettings.remove(index);
				mCallinSettings.add(index, data);
			}
		}
		return ret;
	}
	
	private String pack( CallinSetData data ) {
		
		return data.pack();
	}
	
	/**
	 * Stored numbers are compared with the trimmed new number, so surrounding spaces in the input
	 * do not hide a duplicate.
	 */
	private int checkPhoneNum( CallinSetData data ) {
		
		for ( int i = mCallinSettings.size()-1; i >= 0; i-- ) {
		
			if ( mCallinSettings.get(i).mNum.equals(data.mNum.trim())) {
				
				return -3;
			}
		}
		
		return 0;
	}

	
	
	/**
	 * The hour-and-minute AddPeroid overload inserts at the front of the period list, while the
	 * other overloads append.
	 */
	public class CallinSetData {
		
		protected String			mNum;			
		protected String			mName;
	
		protected List<Peroid>		mTimeLst;
		
		
		public CallinSetData ( ) {
		
			mTimeLst = new ArrayList<Peroid>();
		}
		
		public void setmTimeLst(List<Peroid> mTimeLst) {
			this.mTimeLst = mTimeLst;
		}
		public List<Peroid> getmTimeLst() {
			return mTimeLst;
		}
		
		public void AddPeroid ( Time start, Time end ) {
			
			Peroid p = new Peroid( start,end);
			mTimeLst.add(p);
		}
		
		public void AddPeroid ( Peroid p ) {
			
			mTimeLst.add(p);
		}
		
		public void AddPeroid ( String v ) {
			
			Peroid p = new Peroid( v );
			mTimeLst.add(p);
		}
		
		public void AddPeroid ( int startH, int startM, int endH, int endM ) {
			
			Peroid p = new Peroid( startH, startM, endH, endM );
			mTimeLst.add(0,p);
		}
		
		public void deletePeroid ( int index ) {
			
			mTimeLst.remove(index);
		}
		
		public void setNum( String v ) {
			
			mNum = v;
		}
		
		public void setName( String n ) {
			
			mName = n;
		}
		
		public Peroid getPeroid( int index ) {
			
			return mTimeLst.get(index);
		}
		
		public String getPeroidStr( int index ) {
			
			return mTimeLst.get(index).getStart().getTime() + "~" + mTimeLst.get(index).getEnd().getTime();
		}
		
		public String getNum( ) {
			
			return mNum;
		}
		
		public String getName( ) {
			
			return mName;
		}
		
		public int size( ) {
			
			return mTimeLst.size();
		}
		
		public void remove( int index ) {
			
			mTimeLst.remove(index);
		}
		/**
		 * Each period is compared with every earlier one, so each pair is checked once; zero or
		 * one period always passes.
		 */
		public boolean checkPeroid( ) {
			
			for ( int i = 0; i < mTimeLst.size(); i++ ) {
			
				for ( int j = i-1; j >= 0; j-- ) {
					
					if ( mTimeLst.get(i).overlap(mTimeLst.get(j)) ) {
						
						return false;
					}
				}
			}
			return true;
		}
		
		/**
		 * Builds "name@num@p1!p2..." with each period rendered by get("-"); with no periods the
		 * string ends in "00:00-23:59".
		 */
		public String pack( ) {
			
			StringBuffer str = new StringBuffer(10);
			str.append(mName + "@");
			str.append(mNum + "@");
			for ( int i = 0; i < mTimeLst.size(); i++ ) {
				
				str.append(mTimeLst.get(i).get("-") + "!");
			}
			return mTimeLst.size() == 0 ? (str.toString() + "00:00-23:59") : (str.substring(0,str.length()-1));
		}
	}
	
	public static List<CallinSetData> getmCallinSettings() {
		return mCallinSettings;
	}
	/**
	 * Static, so shared by every CallinSetting instance.
	 */
	protected static List<CallinSetData>	mCallinSettings = new ArrayList<CallinSetData>();

	/**
	 * Unlike getItem, each period is rebuilt through Peroid's copy constructor into a fresh list
	 * rather than reusing the stored Peroid objects.
	 */
	public CallinSetData getTemItemData(int index){
		CallinSetData temData = createItem();
		temData.setNum(mCallinSettings.get(index).getNum());
		temData.setName(mCallinSettings.get(index).getName());
		List<Peroid> peroids = new ArrayList<Peroid>();
		for (Peroid p: mCallinSettings.get(index).getmTimeLst()) {
			Peroid newPeroid = new Peroid(p);
			peroids.add(newPeroid);
		}
			temData.setmTimeLst(peroids);
		return temData;
		
	}
	
	/**
	 * Pushes "1" or "0" under code 83; in experience mode nothing is sent and 0 is returned.
	 */
	public int enableSwitch(boolean b,Activity act){
		int ret = 0;
		SharePreferencesTool s = new SharePreferencesTool(act);
		boolean isExperience = s.getBooleanPreference("isexperience");
		if(!isExperience){
		String msg = b? "1":"0";
			ret = HttpUtil.getInstance().pushData(83, msg);
		}
		return ret;
		
	}
}
