/*
 * Record for a user: a main card, a child card, and open and closed menu lists kept as strings.
 * All fields are public, so the getters and setters are optional. _id is set by none of the
 * constructors and stays 0 until set_id is called.
 */
package com.branora.qgjzqqt.tools;

/**
 * 用户实体类
 *
 */
public class Userentity {
	
	public int _id;
	public String maincard;		// 主卡
	public String childcard;		// 儿童
	public String openMenuList;
	public String closeMenuList;
	
	public Userentity(String maincard, String childcard, String openMenuList, String closeMenuList) {
		super();
		this.maincard = maincard;
		this.childcard = childcard;
		this.openMenuList = openMenuList;
		this.closeMenuList = closeMenuList;
	}
	
	/**
	 * Leaves openMenuList and closeMenuList null.
	 */
	public Userentity(String maincard, String childcard) {
		super();
		this.maincard = maincard;
		this.childcard = childcard;
	}

	public Userentity() {
		super();
	}

	public String getMaincard() {
		return maincard;
	}
	public void setMaincard(String maincard) {
		this.maincard = maincard;
	}
	public String getChildcard() {
		return childcard;
	}
	public void setChildcard(String childcard) {
		this.childcard = childcard;
	}
	public String getOpenMenuList() {
		return openMenuList;
	}
	public void setOpenMenuList(String openMenuList) {
		this.openMenuList = openMenuList;
	}
	public String getCloseMenuList() {
		return closeMenuList;
	}
	public void setCloseMenuList(String closeMenuList) {
		this.closeMenuList = closeMenuList;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
	
	
}
