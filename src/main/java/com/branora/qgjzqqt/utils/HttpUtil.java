/*
 * Sends the app's text-packet requests to the server as HTTP POSTs and turns the replies into
 * strings or integer status codes. Callers build a payload with the shared singleton, which adds
 * the stored phone number for most request types, and getPost sends it. getPost retries
 * httpRequest up to Limit.HTTP_RETRY times. httpRequest wraps the payload with constructHttpPkg
 * into one form field and posts it, and handleHttpResponse reads the body as UTF-8. A failure
 * returns null and leaves a negative code in the static mErrno, which getErrno exposes.
 */
package com.branora.qgjzqqt.utils;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {

	private static HttpUtil instance = null;
	/**
	 * Static, so it is shared by every caller. Only failure paths write it and success never
	 * clears it, so read it only right after a null or error result.
	 */
	private static int mErrno = 0;
	private String mPhoneNum;
	/**
	 * Packet sequence number kept in 0..999; constructHttpPkg advances it once per packet built,
	 * retries included.
	 */
	private Integer mPkgNo = 0;

	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	public int getErrno() {
		return mErrno;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String phone) {
		mPhoneNum = phone;
	}

	/** 服务器地址：系统属性 aqqt.url，默认为运行版本的地址 */
	public static String getUrl() {
		// The aqqt.url system property overrides the built-in default address when set.
		return System.getProperty("aqqt.url", "http://203.0.113.35:4141/aqqt");
	}

	/**
	 * function： Send Browse Request 
	 * 
	 * 功能：发送浏览请求
	 * @param type 请求信息类型
	 * @return String 请求返回的字符串 
	 */
	public String dataRequest(int type) 
	{
		//这个函数发出的请求包的内容为: 
		//[包编号,19,请求信息类型@手机号码]
		
		return getPost(19, Integer.toString(type) + "@" + mPhoneNum);
	}

	/**
	 *  function： Send Browse Request 
	 * 
	 * 功能：发送浏览请求
	 * @param type 请求信息类型
	 * @return String 请求返回的字符串 
	 */
	public String dataRequest(int type, String begin, String end) {
		//这个函数发出的请求包的内容为: 
		//[包编号,19,请求信息类型@手机号码@begin@end]
		
		return getPost(19, 
				Integer.toString(type) + "@" 
				+ mPhoneNum + "@" 
				+ begin + "@" 
				+ end);
	}

	/**
	 *  function： Send Push Request 
	 * 
	 * 功能：发送推送类请求
	 * @param type 请求包类型
	 * @return int: 服务器返回值，状态码 
	 */
	public int pushData(int type, String param) {
		String result = null;
		// Types 17, 40, 7 and 36 send param unchanged. Every other type is prefixed with the phone
		// number: type 5, phone "138" and param "x" send "138@x".
		if(type == 17)
		{
			result = getPost(17, param);
		}
		else if(type == 40)
		{
			result = getPost(type, param);
		}
		else if(type == 7)
		{			
			result = getPost(7, param);
		}
		else if(type == 36)
		{			
			result = getPost(36, param);
		}
		else{
			// 其他类型的请求内容前加上手机号码
			param = mPhoneNum + "@" + param;
			result = getPost(type, param);
		}
		
		int err;

		if (result == null) {
			// getPost sets mErrno to -401 whenever it returns null, so this is always -401.
			err = mErrno;
		} else {
			// The reply must have at least three comma-separated fields, and the third loses its
			// last character before parsing. "[n,5,0]" gives "0]", then "0", then 0. A non-numeric
			// third field throws NumberFormatException, which is not caught here.
			String[] strParam = result.split(",");					

			if (strParam.length < 3) {					
				err = -2;
			} else {			
				// Type 40 returns the raw server number; other types are mapped through
				// ErrorCode.getServerErr.
				if (type == 40)
					err = Integer.parseInt(strParam[2].substring(0, strParam[2].length()-1));				
				else
					err = ErrorCode.getServerErr(Integer.parseInt(strParam[2].substring(0, strParam[2].length()-1)));				
			}
		}

		return err;
	}
	
	/**
	 *  function： Send User Modify Data Request 
	 * 
	 * 功能：发送用户修改数据请求
	 * @param type 消息类型
	 * @param dataStr 需要修改的数据
	 * @return String 请求返回的字符串 
	 */
	public String userData(int type, String dataStr) {
		//向服务器发送的请求包，内容为：
		//[包编号,19,消息类型@手机号码@修改的数据]
		
		return getPost(19, 
				Integer.toString(type) + "@" 
				+ mPhoneNum + "@" 
				+ dataStr);		
	}

	/**
	 *  function： Send POST HTTP Request 
	 * 
	 * 功能：发送POST HTTP请求
	 * @param type 请求包类型
	 * @param param 请求包的内容
	 * @return String 请求返回的字符串 
	 */
	public String getPost(Integer type, String param) {
		String result = null;
		// Each attempt calls constructHttpPkg again, so a retry carries a new timestamp and
		// sequence number.
		for (int i=0;i<Limit.HTTP_RETRY;i++) {
			 
			result = httpRequest(type, param);   //使用http发送请求
			
			if (result == null) 
				continue;
			
			// 返回内容须为数组或字典形式，否则重试
			if (result.indexOf("[") >= 0 && result.indexOf("]") >= 0 || result.indexOf("{") >= 0 && result.indexOf("}") >= 0 )
				break;
			else 
				result = null;			
		}
		// This overwrites any more specific code set by httpRequest, such as -500 from a failed
		// status.
		if (result == null) {
			mErrno = -401;
		}
		return result;
	}

	/**
	 *  function： Send POST HTTP Request 
	 * 
	 * 功能：发送http请求
	 * @param type 请求包类型
	 * @param param 请求包的内容
	 * @return String 请求返回的字符串 
	 */
	private String httpRequest(Integer type, String param) 
	{
		// Sets 10-second connect and read timeouts.
		HttpParams httpParams = new BasicHttpParams();
		//http请求连接超时设置
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		//http读取数据超时
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		
		List<NameValuePair> paramsData = constructHttpPkg(type, param);
		
		//运行版本
		String url = getUrl();
		
		// 类型7和1的请求不设置超时参数
		DefaultHttpClient httpClient ;
		// Types 7 and 1 get a client without these params, so they use the library's default
		// timeouts.
		if (type.intValue() == 7 || type.intValue() == 1)
			httpClient = new DefaultHttpClient();
		else
			httpClient = new DefaultHttpClient(httpParams);		
		
		
		// An empty URL is only possible when the property is set to "". It skips the request and
		// ends at the final return null.
		if ("".equals(url)) {
			mErrno = -401;
		} else {
			
			HttpPost request = new HttpPost(url);
			request.setHeader("User-Agent", "Mozilla/4.5");
			request.setHeader("connection", "Keep-Alive");
			request.setHeader("Accept-Language", "zh-cn,zh;q=0.5");			

			try {
				// The body is form-urlencoded UTF-8 with the single name=packet pair.
				request.setEntity(new UrlEncodedFormEntity(paramsData, "UTF-8"));          
			} catch (UnsupportedEncodingException e) {
				mErrno = -402;
				return null;
			}
			

			HttpResponse response = null;
			try {
				// Any exception here, timeouts included, is reported as -401.
				response = httpClient.execute(request);
			} catch (Exception e) {
				mErrno = -401;
				e.printStackTrace();
				return null;
			}

			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				return handleHttpResponse(response);
			} else {
				// Negates the HTTP status: 404 becomes -404.
				mErrno = -code;
				return null;
			}
		}
		return null;
	}

	/**
	 *  function： output data of HTTP request
	 * 
	 * 功能：	将httpRequest收到的数据整理输出为string形式
	 * 			httpRequest的请求发出后，有可能会收到很多数据，这个函数将数据进行整理，最终输出为字符串的形式
	 * @param response 
	 * @return String 请求返回的字符串 
	 */
	private String handleHttpResponse(HttpResponse response) 
	{
		HttpEntity entity = response.getEntity();
		
		// getContentLength is -1 when the length is unknown, so 50 is used. The value sizes both
		// the buffer and each read chunk.
		int ContentLenth = (int) entity.getContentLength();
		if(ContentLenth<=0)
			ContentLenth=50;
		
		int length = ContentLenth;
		StringBuffer str = new StringBuffer(length);
		InputStreamReader reader = null;

		try {
			reader = new InputStreamReader(entity.getContent(), "UTF-8");
			char[] temp = new char[length];
			int len = 0;
			
			// Reads until read returns -1 at end of stream.
			while ((len = reader.read(temp, 0, length)) > 0) {
				str.append(temp, 0, len);
			}
			
			reader.close();
		} catch (UnsupportedEncodingException e) {
			mErrno = -402;			
			return null;
		} catch (IllegalStateException e) {
			// Returns whatever was read so far and leaves mErrno unchanged.
			return str.toString();		
		} catch (Exception e) {
			mErrno = -401;			
			return null;
		}

		return str.toString();
	}

	/**
	 * function： 按照特定格式整理请求包
	 * 
	 * 功能： 打包需要传递的数据，生成数据包，并输出为名值对(key-value)的列表
	 * @param  type 请求包类型
	 * @param param 数据包的内容
	 * @return List<NameValuePair> 名值对列表
	 */
	private List<NameValuePair> constructHttpPkg(Integer type, String param) {
		// 构造Http请求数据
		Map<String, String> map = new HashMap<String, String>();
		String strName = "";

		// The timestamp has 14 digits, and the sequence number follows unpadded, so sequence 7
		// adds one digit and 123 adds three.
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = dateFormat.format(date);      
		// 包流水号，在0~999之间循环
		mPkgNo++;
		mPkgNo = mPkgNo%1000;
		// 生成的数据包内容
		String data = "[" + strDate + mPkgNo + "," + type.toString() + "," + param + "]";
		
		// 数据包内容按照UTF-8编码
		try {
			// Encodes with the platform default charset and decodes as UTF-8. The text is
			// unchanged when the default is UTF-8, as on Android.
			strName = new String(data.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On failure strName stays "", so an empty field is sent.
			mErrno = -401;
		}
		
		map.put("name", strName);
		
		/* 生成名值对的列表。列表的内容来自于map，直接把map的内容填充到List<NameValuePair>就可以
		 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 遍历map的全部内容
		
		// 关键字 
		Set<String> keys = map.keySet();							
		// The map holds only "name", so the list always has exactly one pair.
		for (String key : keys) {			
			params.add(new BasicNameValuePair(key, map.get(key)));
		}
		
		return params;
	}

	/**
	 *  function： Send POST HTTP Request 
	 * 
	 * 功能：向指定地址发送POST HTTP请求
	 * @param url 请求地址
	 * @return String 请求返回的字符串 
	 */
	public String httpRequest2(String url) {
		// Uses 3-second timeouts, sends no body and does not retry. Failures still set the shared
		// mErrno.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 3000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpPost request = new HttpPost(url);
		request.setHeader("User-Agent", "Mozilla/4.5");
		request.setHeader("connection", "Keep-Alive");
		request.setHeader("Accept-Language", "zh-cn,zh;q=0.5");

		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
		} catch (Exception e) {
			mErrno = -401;
			return null;
		}

		int code = response.getStatusLine().getStatusCode();

		if (code == 200) {
			return handleHttpResponse(response);
		} else {
			mErrno = -code;
			return null;
		}
	}
}
