package com.branora.qgjzqqt.bean;

import com.branora.qgjzqqt.utils.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Terminal implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * parse writes both this object and this shared instance; pack reads this object, so edits
	 * made through its setters reach sync.
	 */
	private static Terminal instance = new Terminal();
	
	
	
	private String ftmobile;//手机号
	private boolean isandroid;
	private String type;
	private String terminalState;
	private String fversion;
	private String nickname;//昵称
	private String city;//所在城市
	private String time;
	private String sex;//性别
	private String  birthday;//生日
	private String  school;//学校
	private String  address;//地址
	
	private List<String> menuList = new ArrayList<String>();
	
	public String getFversion() {
		return fversion;
	}
	public void setFversion(String fversion) {
		this.fversion = fversion;
	}
	public String getFtmobile() {
		return ftmobile;
	}
	public void setFtmobile(String ftmobile) {
		this.ftmobile = ftmobile;
	}
	public boolean isIsandroid() {
		return isandroid;
	}
	public void setIsandroid(boolean isandroid) {
		this.isandroid = isandroid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTerminalState() {
		return terminalState;
	}
	public void setTerminalState(String terminalState) {
		this.terminalState = terminalState;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public List<String> getMenuList() {
		return menuList;
	}
	public void setMenuList(List<String> menuList) {
		this.menuList = menuList;
	}
	
	/**
	 * 解析设备信息
	 */
	public int parse(String pkg) {
		int result = 0;
		
		// The payload lies between the last "," and the first "]". For example, "[a,b,x@y]" gives
		// "x@y". A "]" must follow the last comma.
		String msg = pkg.substring(pkg.lastIndexOf(",") + 1, pkg.indexOf("]"));
		
		if("".equals(msg)){
			result = -2;
		}else{
			
			// The limit of 10 keeps any "@" inside the address field. At least ten fields are
			// required, or indexing throws.
			String[] items = msg.split("@",10);
			
			this.setFtmobile(items[0]);
			this.setType(items[1]);
			this.setTerminalState(items[2]);
			this.setCity(items[3]);
			this.setTime(items[4]);
			this.setNickname(items[5]);
			this.setSex(items[6]);
			this.setBirthday(items[7]);
			this.setSchool(items[8]);
			this.setAddress(items[9]);
			
			instance.setFtmobile(items[0]);
			instance.setType(items[1]);
			instance.setTerminalState(items[2]);
			instance.setCity(items[3]);
			instance.setTime(items[4]);
			instance.setNickname(items[5]);
			instance.setSex(items[6]);
			instance.setBirthday(items[7]);
			instance.setSchool(items[8]);
			instance.setAddress(items[9]);
			
		}
				
		return result;
	}
	
	public int sync(){
		
		String msg = pack();
		// Pushes under command code 17 and returns its result unchanged.
		int result = HttpUtil.getInstance().pushData(17, msg);
		
		return result;
	}
	
	private String pack(){
		// Field order is mobile, a literal 0, nickname, sex, birthday, school, address. A null
		// field is sent as the text "null".
		String msg = this.getFtmobile() + "@" + 0 + "@" + this.getNickname() + "@" + this.getSex() + "@"
				+ this.getBirthday() + "@" + this.getSchool() + "@" + this.getAddress();
		
		return msg;
	}	
	
	
	/**
	 * Maps each "!"-separated menu label to a code string. Unknown labels are skipped, and the
	 * list is cleared first.
	 */
	public void parseMenuList(String msg){
		
		this.menuList.clear();
		
		String[] menuarray = msg.split("!");
		for(int i = 0; i < menuarray.length; i++){
			String menuStr = menuarray[i];
			if("快速定位".equals(menuStr))
				this.menuList.add("0");
			else if("精确定位".equals(menuStr))
				this.menuList.add("1");
			else if("定时定位".equals(menuStr))
				this.menuList.add("2");
			else if("路径查询".equals(menuStr))
				this.menuList.add("3");
			else if("区域报警".equals(menuStr))
				this.menuList.add("4");
			else if("上课静默".equals(menuStr))
				this.menuList.add("5");
			else if("应用查询".equals(menuStr)){
				// This one label adds three codes.
				this.menuList.add("6");
				this.menuList.add("9");
				this.menuList.add("10");
			}else if("亲情号码".equals(menuStr))
				this.menuList.add("7");
			else if("呼入号码".equals(menuStr))
				this.menuList.add("8");
			else if("网络管理".equals(menuStr))
				this.menuList.add("11");
			else if("信息设置".equals(menuStr))
				this.menuList.add("12");
			else if("常用短语".equals(menuStr))
				this.menuList.add("13");
		}
		// "14" is always appended last, even for an empty message.
		menuList.add("14");		
	}	
	
	
}
