/*
 * Stores and reads small string and boolean settings in the private SharedPreferences file named
 * by Constants.SHARE_USER_DATA_NAME. Every call reopens that file through the context held since
 * construction, so the context must be non-null. Each save uses commit, which writes synchronously
 * before returning.
 */
package com.branora.qgjzqqt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 程序的小数据存储工具
 */
public class SharePreferencesTool {
	
	private Context context;

	public SharePreferencesTool(Context context)
	{
		this.context=context;
	}
	
	
	/**
	 * 保存配置信息
	 * @param key 键
	 * @param value 值
	 */
	public void saveStringPreference(String key,String value)
	{
		SharedPreferences sp=context.getSharedPreferences(Constants.SHARE_USER_DATA_NAME, Context.MODE_PRIVATE);
		//获取编辑器
		SharedPreferences.Editor editor=sp.edit();
		// 用putBoolean，String，Float，Int等等方法保存你的值：
		editor.putString(key,value);
		//	commit方法最后用来提交数据。
		editor.commit();
	}
	
	
	/**
	 * 获取配置信息
	 * @return 保存的字符串，没有时为"0"
	 */
	public String getStringPreference(String key)
	{
		SharedPreferences sp=context.getSharedPreferences(Constants.SHARE_USER_DATA_NAME, Context.MODE_PRIVATE);
		// Returns "0" for a missing key, so a stored "0" looks the same as an absent value.
		return sp.getString(key, "0");
	}
	
	/**
	 * 保存配置信息
	 * @param key 键
	 * @param value 值
	 */
	public void saveBooleanPreference(String key,boolean value)
	{
		SharedPreferences sp=context.getSharedPreferences(Constants.SHARE_USER_DATA_NAME, Context.MODE_PRIVATE);
		//获取编辑器
		SharedPreferences.Editor editor=sp.edit();
		// 用putBoolean，String，Float，Int等等方法保存你的值：
		editor.putBoolean(key,value);
		//	commit方法最后用来提交数据。
		editor.commit();
	}
	
	/**
	 * 获取配置信息
	 * @return 保存的布尔值，没有时为false
	 */
	public boolean getBooleanPreference(String key)
	{
		SharedPreferences sp=context.getSharedPreferences(Constants.SHARE_USER_DATA_NAME, Context.MODE_PRIVATE);
		// Returns false for a missing key, so an absent value looks the same as a stored false.
		return sp.getBoolean(key, false);
	}

}
