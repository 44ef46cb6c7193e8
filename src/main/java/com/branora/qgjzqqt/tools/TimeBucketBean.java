/*
 * Holder for one time bucket: its type, creation time, period type, bucket text and switch state,
 * all set by the constructor and changeable by setters. WaySearchListViewAdapter displays only
 * time_bucket, one row per bean.
 */
package com.branora.qgjzqqt.tools;

public class TimeBucketBean {
	/**
	 * type ：类型
	 * create_time :创建时间
	 * period_type :分时类型
	 * time_bucket：时间区段
	 * switchstate :分时开关
	 */
	private String type;
	private String create_time;
	private String period_type;
	private String time_bucket;
	/**
	 * Switch state is an int, not a boolean; the values it takes are set by callers.
	 */
	private int switchstate;
	/**
	 * Stores the five values exactly as passed, in parameter order, with no checks.
	 */
	public TimeBucketBean( String type,String create_time,String period_type,String time_bucket,int switchstate){
		this.type=type;
		this.create_time=create_time;
		this.period_type=period_type;
		this.time_bucket=time_bucket;
		this.switchstate=switchstate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getPeriod_type() {
		return period_type;
	}
	public void setPeriod_type(String period_type) {
		this.period_type = period_type;
	}
	public String getTime_bucket() {
		return time_bucket;
	}
	public void setTime_bucket(String time_bucket) {
		this.time_bucket = time_bucket;
	}
	public int getSwitchstate() {
		return switchstate;
	}
	public void setSwitchstate(int switchstate) {
		this.switchstate = switchstate;
	}
}
