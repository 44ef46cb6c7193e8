package com.branora.qgjzqqt.bean;

import android.app.Activity;

import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

public class TimingLocate {
	/**
	 * One static set of five times is shared by all instances. getData hands out a copy of each
	 * Time.
	 */
	protected static TimingLocateData data;
	
	public TimingLocate() {
		if(data == null) data = new TimingLocateData();
	}
	
	public TimingLocateData getData(){
		return new TimingLocateData(data);
	}
	
	/**
	 * A "00:00" slot means unset and is left out. Set times are joined with "!". If none are set,
	 * the result is "".
	 */
	public String pack(TimingLocateData d){
		StringBuffer buf = new StringBuffer(25);
		
		for(int i=0;i<5;i++){
			if(!"00:00".equals(d.getTime(i)))
				buf.append(d.getTime(i) + "!");
		}
		
		return (buf.length()==0)?"":buf.substring(0, buf.length()-1);
	}
	
	public int parse(String pkg){
		
		int result = 0;
		String msg = Parser.trim(pkg);
		if("".equals(msg)){
			result = -1;
		}else{
			// The limit of 5 keeps timeIndex within the five slots. Empty items do not use up a
			// slot. Slots past the last item keep their earlier values.
			String[] items = msg.split("!", 5);
			int timeIndex = 0;
			for(String item : items){
				if("".equals(item))
					continue;
				
				data.setTime(timeIndex, item);
				timeIndex ++ ;
			}
		}
			
		return result;
	}
	
	/**
	 * Duplicate times return -6 before any push. In experience mode d is adopted without pushing.
	 * Otherwise d is adopted only when command 9 returns 0.
	 */
	public int sync(TimingLocateData d, Activity activity){
		int result = 0;
		SharePreferencesTool spt = new SharePreferencesTool(activity);
		result = d.isMulripleTime();
		if(result == 0){
			String msg = pack(d);
			if(!spt.getBooleanPreference("isexperience")){
				result = HttpUtil.getInstance().pushData(9, msg);
				if(result == 0)
					data = d;
			}else{
				data = d;
			}
			
		}
		return result;
	}
	
	public class TimingLocateData{
		Time[] time = new Time[5];
		
		public TimingLocateData() {
			for(int i = 0; i < 5; i++)
				time[i] = new Time();
		}
		
		public TimingLocateData(TimingLocateData d){
			for(int i = 0; i < 5; i++)
				time[i] = new Time(d.getTimeObj(i));
		}
		
		public String getTime(int index){
			return time[index].getTime();
		}
		
		public Time getLocateTime(int index){
			return time[index];
		}

		public void setTime(int index, String t) {
			time[index].setTime(t);
		}
		
		public void setTime(int index, Time t){
			time[index].set(t);
		}

		public Time[] getTimeArray(){
			return time;
		}

		public void setTime(int index, int h, int m) {
			time[index].setHour(h);
			time[index].setMin(m);
		}
		
		public Time getTimeObj(int index){
			return this.time[index];
		}
		
		/**
		 * Counts non-"00:00" slots, then compares only that many leading slots. This assumes the
		 * set times fill the front slots.
		 */
		public int isMulripleTime(){
			int index = 0;
			for(int i=0;i < 5;i++){
				if(!"00:00".equals(this.getTime(i))) index = index + 1;
			}
			
			if(index > 1){
				for(int i=0;i < (index-1);i++){
					for(int j=(index-1);j > i;j--){
						if(this.getTime(j).equals(this.getTime(i))){
							return -6;
						}
					}
				}
			}
			
			return 0;
		}
	}
}
