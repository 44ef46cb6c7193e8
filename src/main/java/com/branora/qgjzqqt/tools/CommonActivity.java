/*
 * Base Activity that restores one Serializable from saved state and then runs three init hooks in
 * a fixed order. Subclasses override the hooks and find serializeableObj already restored when
 * they run; whatever they store through setSaveData is written back when the Activity is saved.
 */
package com.branora.qgjzqqt.tools;

import java.io.Serializable;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有界面的基类：onCreate中依次调用initLayout、initData、initLinstener，
 * 子类自己请求窗口特性和设置布局
 */
public class CommonActivity extends Activity {
	private static final String SAVE_KEY = "serializeableObj";
	/** 界面被回收时保存、重建时恢复的数据 */
	protected Serializable serializeableObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before the hooks run so that initData can use it.
		if (savedInstanceState != null) {
			serializeableObj = savedInstanceState.getSerializable(SAVE_KEY);
		}
		initLayout();
		initData();
		initLinstener();
	}

	public void initLayout() {
	}

	public void initData() {
	}

	public void initLinstener() {
	}

	public void setSaveData(Serializable obj) {
		serializeableObj = obj;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is stored when no object was set, so a rebuilt screen then sees the field as
		// null.
		if (serializeableObj != null) {
			outState.putSerializable(SAVE_KEY, serializeableObj);
		}
	}
}
