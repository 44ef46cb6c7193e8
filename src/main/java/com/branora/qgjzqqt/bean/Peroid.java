/*
 * A start and end time pair, built from Time objects or from a string split at a separator, that
 * can print itself and test whether it overlaps another period.
 */
package com.branora.qgjzqqt.bean;

public class Peroid{
	protected Time mStart;
	protected Time mEnd;
	
	public Peroid(Time start, Time end){
		mStart = new Time(start);
		mEnd = new Time(end);
	}
	
	public Peroid(int startH, int startM, int endH, int endM){
		mStart = new Time(startH, startM);
		mEnd = new Time(endH, endM);
	}
	
	public Peroid(String p){
		// 默认解析方式
		String[] times = p.split("-", 2);
		mStart = new Time(times[0]);
		mEnd = new Time(times[1]);
	}
	
	public Peroid(String p, String separator){
		// 根据分割器进行字符串解析
		String[] times = p.split(separator, 2);
		mStart = new Time(times[0]);
		mEnd = new Time(times[1]);
	}
	
	public Peroid(Peroid p){
		mStart = new Time(p.getStart());
		mEnd = new Time(p.getEnd());
	}
	
	public Time getStart() {
		return mStart;
	}
	
	public Time getEnd() {
		return mEnd;
	}
	
	public String get() {
		return mStart.getTime() + " ~ " + mEnd.getTime();
	}
	
	public String get(String separator) {
		return mStart.getTime() + separator + mEnd.getTime();
	}
	
	/**
	 * Updates the existing start object in place rather than replacing it.
	 */
	public void setStart(Time s) {
		mStart.set(s);
	}
	
	public void setEnd(Time e) {
		mEnd.set(e);
	}
	
	public void set(Time s, Time e) {
		mStart.set(s);
		mEnd.set(e);
	}
	
	public boolean overlap(Peroid p) {
		// The strict comparisons mean periods that only touch at a boundary, where compare returns
		// 0, do not overlap.
		return ((p.getStart().compare(mEnd) < 0) && (p.getEnd().compare(mStart) > 0));
	}
	

}
