/*
 * Holds fixed limits used across the app: length bounds for contact names, phone numbers,
 * passwords and profile text; counts for address-book and Q&A entries; minimum panel and item
 * heights; and the morning/afternoon hour split. HTTP_RETRY = 2 caps HttpUtil.getPost at two
 * attempts per request.
 */
package com.branora.qgjzqqt.utils;

public class Limit {

	//********* 功能性参数 *********************************************
	// 通讯录中包含的最大信息条数
	public static final int MAX_NUM = 6;
	// 联系人名的最大长度
	public static final int NAME_MAX_LEN = 6;
	// 联系人名的最小长度
	public static final int NAME_MIN_LEN = 2;
	// 电话号码的最大长度
	public static final int PHONE_NUM_MAX = 18;
	// 电话号码的最小长度
	public static final int PHONE_NUM_MIN = 3;


	//********* 访问服务器密码
	// 密码的最大长度	
	public static final int PWD_MAX_LEN = 6;
	/**短信通讯录
	*/
	// 通讯录记录的最大长度
	public static final int EXP_MAX_LEN = 15;
	// 用户最多可以创建的通讯录记录条数
	public static final int EXPS_MAX_NUM = 16;

	/**
	 * function：  
	 * 功能：问答系统用到的参数
	 */
	public static final int ANSWER_PERIOD_MAX_NUM = 5;
	// 评论(Comment)最长允许的长度(中文)
	public static final int COMMENT_MAX_LEN = 120;

	/**
	 * function：  
	 * 功能：个人信息完善相关定义
	 */
	// 毕业学校的最大长度
	public static final int SCHOOL_MAX_LEN = 32;
	// 工作单位/职称的最大长度
	public static final int JOB_MAX_LEN = 32;
	// 住址的最大长度
	public static final int ADDR_MAX_LEN = 32;

	// 浏览信息内容框的最小高度
    public static final int PANEL_HEIGHT_MIN = 43;
    // 浏览信息Item的最小高度
    public static final int ITEM_HEIGHT_MIN = 34;
    
    // 时间控件，时间参数
    public static final int AM_HOUR_MAX = 11;	// 定时发送时间小于该数为上午
    /**
     * Hours 0–11 are at or below AM_HOUR_MAX and 12–23 at or above PM_HOUR_MIN, so the two limits
     * leave no gap.
     */
    public static final int PM_HOUR_MIN = 12;	// 定时发送时间大于该数为下午
    
	// http请求重试次数
	public static final int HTTP_RETRY = 2;


}
