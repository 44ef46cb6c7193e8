/*
 * Keeps route settings and records in one static object shared by all instances: the switch, a
 * period type, the last period set and a date-keyed map of periods. processResponse fills them
 * from a server reply. sync pushes a new period under code 11 and on success files it under
 * today's date, and delectRouteData pushes a removal under code 114 and on success drops it
 * locally. Experience users skip the pushes and get the local change as if the push had succeeded.
 */
package com.branora.qgjzqqt.bean;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 设置路线类
 */
public class RouteSetting {
	private static RouteSettingData routeSettingData;
	
	public class RouteSettingData {
		private boolean enable;
		
		private String periodType;
		private Peroid prevSetPeroid;

		private LinkedHashMap<String, List<Peroid>> data = new LinkedHashMap<String, List<Peroid>>();

		public String getPeriodType() {
			return periodType;
		}
		public Peroid getPrevSetPeroid() {
			return prevSetPeroid;
		}
		public void setPrevSetPeroid(Peroid prevSetPeroid) {
			this.prevSetPeroid = prevSetPeroid;
		}

		public void setPeriodType(String periodType) {
			this.periodType = periodType;
		}
		
		public boolean isEnable() {
			return enable;
		}
		
		public void setEnable(boolean enable) {
			this.enable = enable;
		}
		
		public LinkedHashMap<String, List<Peroid>> getListData() {
			return data;
		}
		
		public void setListData(LinkedHashMap<String, List<Peroid>> data) {
			this.data = data;
		}
	}

	/**
	 * 初始化变量
	 */
	public RouteSetting() {
		if(null == routeSettingData) {
			routeSettingData = new RouteSettingData();
		}
	}
	
	/**
	 * get方法获得数据
	 * @return
	 */
	public RouteSettingData getData(){
		return routeSettingData;
	}
	
	/**
	 * 解析查询记录返回的信息
	 * @param pkg
	 * @return
	 */
	public int processResponse(String pkg) {
		// Expects "prev|enable|type@start!end@...", where each start and end is "date time"; an
		// empty body returns 0 with nothing changed.
		String msg = Parser.BaseTrim(pkg);
		if ("".equals(msg)) return 0;
		
		LinkedHashMap<String, List<Peroid>> routeData = routeSettingData.getListData();
		String[] child = msg.split("@");
		// Entries append to the map without clearing it, so repeated calls accumulate; an entry
		// without exactly two '!' parts returns -2 before the header is applied.
		for (int i = 1; i < child.length; i++) {
			String[] dateNtime = child[i].split("!");
			if(dateNtime.length != 2) return -2;
			String[] startParts = dateNtime[0].split(" "); 
			String[] endParts = dateNtime[1].split(" ");
			
			String dateStr = startParts[0];
			List<Peroid> ls = null;
			
			if(routeData.get(dateStr) != null ) {
				ls = routeData.get(dateStr);
			} else {
				ls = new ArrayList<Peroid>();				
			} 
			String newStr = null;
			// Only the time parts are kept and the date comes from the start, e.g. "D t1!D t2"
			// adds period t1-t2 under key D.
			newStr = startParts[1] + "!" + endParts[1];
			ls.add(new Peroid(newStr,"!"));

			routeData.put(dateStr, ls);
		}

		// The header holds the last period as "start!end", the switch as "1" for on, and the
		// period type.
		String sArray[] = child[0].split("\\|"); //数组按照"|"划分为3个
		routeSettingData.setPrevSetPeroid(new Peroid(sArray[0],"!"));
		routeSettingData.setEnable("1".equals(sArray[1]));
		routeSettingData.setPeriodType(sArray[2]);

		return 0;
	}
	
	/**
	 * 封装打包
	 * @param peroidType
	 * @param time
	 * @return
	 */
	public String pack(int peroidType, String time) {
		// The switch comes from the stored state, not from an argument, giving "time@1@type" when
		// it is on.
		int switchOn = 0;
		
		if(routeSettingData.isEnable()) { 
			switchOn = 1;
		}
	    String msg =  time +"@" + switchOn + "@" + peroidType;
	    return msg;
	}
	/**
	 * 发送到服务器
	 * @param peroidType
	 * @param time
	 * @return
	 */
	public int sync(int peroidType, String time, SharePreferencesTool spt) {
		String msg = pack(peroidType, time);
		int result = 0;
		
		// Today's date from the device clock is the key the new period is filed under.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date  = df.format(new Date());
		Peroid peroid = new Peroid(time,"!");
		
		// 体验用户不上传到服务器
		if(!spt.getBooleanPreference("isexperience")){
			result = HttpUtil.getInstance().pushData(11, msg);
		}
		
		if(result == 0 ) {
			routeSettingData.setPrevSetPeroid(peroid);
            
			if (routeSettingData.getListData().get(date) == null) {
				List<Peroid> ls = new ArrayList<Peroid>();
                ls.add(peroid);

				// A new date is put first by rebuilding the map with today's key followed by the
				// old entries, so the newest date iterates first.
				LinkedHashMap<String, List<Peroid>> ml = new LinkedHashMap<String, List<Peroid>>();
				LinkedHashMap<String, List<Peroid>> listData = routeSettingData.getListData();
				
				ml.put(date, ls);
				Set<String> set = listData.keySet();          
				Iterator<String> iter = set.iterator();
				while (iter.hasNext()) {
					String str=iter.next();
				    ml.put(str, listData.get(str));
				}
				routeSettingData.setListData(ml);
			} else {	
	            routeSettingData.getListData().get(date).add(peroid);
			}
		}
		
		return result;
	}

	/**
	 * 本地和服务器删除一条记录（时间段）
	 * @param date
	 * @param peroidStr
	 * @return
	 */
	public int delectRouteData(String date, String peroidStr ,SharePreferencesTool spt) {
		int result = 0;
		
		// peroidStr is expected as "start ~ end"; spaces are dropped before splitting at '~' and
		// before the matching below.
		String newperoidStr  = peroidStr.replace(" ", "");

		Peroid  peroid = new Peroid(newperoidStr,"~");
		String msg = date + " " + peroid.getStart().getTime() + "!" + date + " "+ peroid.getEnd().getTime();
		
		// 体验用户不上传到服务器
		if(!spt.getBooleanPreference("isexperience")){
		result = HttpUtil.getInstance().pushData(114, msg);
		}
		if (result == 0) {
			LinkedHashMap<String, List<Peroid>> peroidListData = routeSettingData.getListData();
			// With a single period left the whole date key goes; otherwise the last period whose
			// text without spaces equals the string is removed.
			if (peroidListData.get(date).size() == 1) {
				Iterator< String >  it = peroidListData.keySet().iterator();  
				while(it.hasNext()){
					String key=  it.next();
					if(key.equals(date)) it.remove();
				}
				
			} else {
				List<Peroid> l = peroidListData.get(date);
				Peroid removePeroid = null;
				for(Peroid p : l) {
					if(p.get().replace(" ", "").equals(newperoidStr)){
					  removePeroid = p;
					};
				}
				
				peroidListData.get(date).remove(removePeroid);
			}
		} 
		
		return result;
	}
}
