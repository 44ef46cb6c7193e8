/*
 * Supplies a shared instance whose clearData does nothing, so logout code can call it without
 * conditions.
 */
package com.branora.qgjzqqt.bean;

/**
 * V网亲情（家庭网）信息，单例。本版本没有V网亲情的界面，也不保存任何数据，注销时清空即无事可做
 */
public class VnetFamilyInfo {
	private static VnetFamilyInfo instance = new VnetFamilyInfo();

	public static VnetFamilyInfo getInstance() {
		return instance;
	}

	public void clearData() {
	}
}
