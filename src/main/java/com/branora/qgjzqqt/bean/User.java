/*
 * Holds the logged-in main card user and its child terminals in one shared object that InitData
 * and the screens read and change. clearUserData resets that object in place; parse fills the
 * profile from a server package, and sync sends the edited profile back in the same @-separated
 * order.
 */
package com.branora.qgjzqqt.bean;

import com.branora.qgjzqqt.utils.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录的主卡用户及其子卡终端，单例
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Created eagerly; setInstance replaces it, so references taken earlier keep pointing at the
	 * old object.
	 */
	private static User instance = new User();

	public String fmobile;// 主卡手机号
	public List<Terminal> ters = new ArrayList<Terminal>();// 子卡终端
	/**
	 * Index into ters; InitData stores the downloaded menu on this terminal, so it must be valid
	 * whenever the menu is parsed.
	 */
	public int selectedChildIndex;// 当前子卡
	public boolean selectedChildChange;// 当前子卡已切换，需重新下载功能菜单
	private String loginState = "0";// "1"已登录，"0"未登录
	private String bdtime;// 开通时间
	private String fname;
	private String telphone;
	private String email;// "@"以"#"保存
	private String job;
	private String address;
	private String desc;

	public static User getInstance() { return instance; }
	public static void setInstance(User user) { instance = user; }

	/**
	 * 注销或退出时在原对象上清空，界面持有的引用也随之清空
	 */
	public static void clearUserData() {
		User u = instance;
		u.fmobile = null;
		// ters is given a new list rather than emptied, so a list obtained earlier through getTers
		// keeps its old terminals.
		u.ters = new ArrayList<Terminal>();
		u.selectedChildIndex = 0;
		u.selectedChildChange = false;
		u.loginState = "0";
		u.bdtime = u.fname = u.telphone = u.email = u.job = u.address = u.desc = null;
	}

	public String getFmobile() { return fmobile; }
	public void setFmobile(String fmobile) { this.fmobile = fmobile; }
	public String getLoginState() { return loginState; }
	public void setLoginState(String loginState) { this.loginState = loginState; }
	public List<Terminal> getTers() { return ters; }
	public void setTers(List<Terminal> ters) { this.ters = ters; }
	public int getSelectedChildIndex() { return selectedChildIndex; }
	public void setSelectedChildIndex(int index) { selectedChildIndex = index; }
	public String getBdtime() { return bdtime; }
	public String getFname() { return fname; }
	public void setFname(String fname) { this.fname = fname; }
	public String getTelphone() { return telphone; }
	public void setTelphone(String telphone) { this.telphone = telphone; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getJob() { return job; }
	public void setJob(String job) { this.job = job; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }

	/**
	 * 解析个人资料：开通时间@姓名@电话@邮箱@职业@地址@描述
	 */
	public int parse(String pkg) {
		String msg = Parser.trim(pkg);
		// An empty body or the bare reply "1" counts as failure -2 and leaves the previous profile
		// untouched.
		if ("".equals(msg) || "1".equals(msg)) return -2;
		// The limit 7 keeps any further @ inside the last field, e.g. "a@b@c@d@e@f@g@h" gives desc
		// "g@h"; fewer than seven fields throws ArrayIndexOutOfBoundsException, which
		// InitData.parse turns into -2.
		String[] items = msg.split("@", 7);
		bdtime = items[0];
		fname = items[1];
		telphone = items[2];
		email = items[3];
		job = items[4];
		address = items[5];
		desc = items[6];
		return 0;
	}

	/**
	 * 上传个人资料（类型36，内容自带主卡号码）
	 */
	public int sync() {
		// Fields go out in the order parse reads them, except that the main card number leads in
		// place of the opening time.
		return HttpUtil.getInstance().pushData(36, fmobile + "@" + fname + "@" + telphone + "@" + email + "@"
				+ job + "@" + address + "@" + desc);
	}
}
