package com.branora.qgjzqqt.bean;

import java.text.DecimalFormat;

public class Time  {
	protected int mHour;
	protected int mMin;

	public Time(int h, int m) {
		mHour = h;
		mMin = m;
	}
	
	/**
	 * Accepts "HHMM", where the first two characters are the hour, or "H:M". Both "0730" and
	 * "7:30" give 7 and 30. No range check is done.
	 */
	public Time(String time){
		if(time.indexOf(":") < 0){
			mHour = Integer.parseInt(time.substring(0, 2));
			mMin = Integer.parseInt(time.substring(2));
		}else{
			String[] t = time.split(":", 2);
			mHour = Integer.parseInt(t[0]);
			mMin = Integer.parseInt(t[1]);
		}
	}
	
	public Time() {
		mHour = 0;
		mMin = 0;
	}
	
	public Time(Time t){
		mHour = t.mHour;
		mMin = t.mMin;
	}
	
	public void set(Time v) {
		this.mHour = v.mHour;
		this.mMin = v.mMin;
	}
	
	public void setHour(int h){
		this.mHour = h;
	}
	
	public void setMin(int m){
		this.mMin = m;
	}
	
	public void setTime(String time){
		if(time.indexOf(":") < 0){
			mHour = Integer.parseInt(time.substring(0, 2));
			mMin = Integer.parseInt(time.substring(2));
		}else{
			String[] t = time.split(":", 2);
			mHour = Integer.parseInt(t[0]);
			mMin = Integer.parseInt(t[1]);
		}
	}
	
	public int getHour(){
		return this.mHour;
	}
	
	public int getMin(){
		return this.mMin;
	}
	
	/**
	 * Zero-padded, so 7 and 5 give "07:05".
	 */
	public String getTime(){
		return new DecimalFormat("00").format(this.mHour) + ":" + new DecimalFormat("00").format(this.mMin);
	}
	
	/**
	 * Compares minutes since midnight and returns 1, -1 or 0.
	 */
	public int compare(Time t) {
		int t1 = mHour * 60 + mMin;
		int t2 = t.getHour() * 60 + t.getMin();
		return t1 - t2 > 0 ? 1 : t1 - t2 < 0 ? -1 : 0;
	}
	
	/**
	 * Minutes ending in 1 or 6 jump up to the next multiple of 5, and those ending in 4 or 9 drop
	 * back to the previous one. For example, 21 becomes 25, 24 becomes 20, 26 becomes 30, and 29
	 * becomes 25. Other minutes stay unchanged.
	 */
	public static int getUpdateMin(int minute){
		int min;
		min = minute;
		switch (minute % 10) {
		case 1:
			min = minute / 10 * 10 + 5;
			break;
		case 4:
			min = minute / 10 * 10;
			break;
		case 6:
			min = minute / 10 * 10 + 10;
			break;
		case 9:
			min = minute / 10 * 10 + 5;
			break;
		default:
			break;
		}
		
		// Wraps past the hour, so 56 becomes 60 and then 0.
		if(min >= 60)
			min = 0;
		
		return min;
	}
}
