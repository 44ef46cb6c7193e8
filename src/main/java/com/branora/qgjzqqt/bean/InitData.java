/*
 * Fetches terminal and account data for the screens and hands each reply to the bean that parses
 * it. Every public fetch goes through query, which builds a canned package from SAMPLE in
 * experience mode, fails with -690 when the network is down, or else asks HttpUtil; parse then
 * picks the bean by info type and normalises its result. The static errno carries a failure code
 * from query to parse or terminalInfo, so those calls must follow each other directly.
 * Terminal-info fetches switch HttpUtil's phone number to the terminal's number and restore it
 * afterwards.
 */
package com.branora.qgjzqqt.bean;

import android.app.Activity;
import android.content.Context;

import com.branora.qgjzqqt.map.BaiduMapApplication;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

/**
 * 从服务器获取数据并交给各数据类解析。
 * 查询用类型19，信息类型：1亲情号码 2呼入号码 3定时定位 4路径查询 5区域报警 6常用短语 8上课静默
 * 9通话记录 10短信记录 11上网记录 12终端通讯录 13应用使用 14应用安装 15网络管理 16功能菜单
 * 17信息设置 18终端信息 20呼入开关 21终端同步；个人资料用类型38。
 * 返回0成功，负值为错误码（-690网络不可用）。体验模式不联网，使用下面的示例数据。
 */
public class InitData {
	public static boolean userFlag;// 终端数据来自服务器登录
	public static boolean experienceFlag = true;// 本次进入页面尚未显示体验示例页
	/**
	 * Last error code, set by query whenever it returns null and read straight afterwards by parse
	 * or terminalInfo.
	 */
	private static int errno;

	// 体验模式的示例数据，下标为信息类型
	private static final String[] SAMPLE = new String[22];
	static {
		// Slots 0, 19 and 20 are left unset.
		SAMPLE[1] = "13800000000@1!妈妈!13800000001@2!爸爸!13800000002@3!老师!13800000003@4!外婆!13800000004";
		SAMPLE[2] = "外婆@13800000004@08:00!09:00!17:00!18:30@爸爸@13800000002@00:00!23:59";
		SAMPLE[3] = "07:30!12:00!17:30!00:00!00:00";
		SAMPLE[4] = "08:00!09:30|1|2@2014-02-14 08:00!2014-02-14 09:30@2014-02-13 17:00!2014-02-13 18:00";
		SAMPLE[5] = "119.316666!26.033333!200!07:30-11:30!1!13:30-17:00!1@119.306666!26.083333!300!00:00-00:00!0!18:00-21:00!1"
				+ "@0!0!200!00:00-00:00!0!12:00-12:00!0";
		SAMPLE[6] = "1@我放学了@2@你在哪里？@3@快回家吃饭@4@我到学校了@5@@6@@7@@8@@9@@10@@11@@12@@13@@14@@15@@16@";
		// The e-mail has # in place of @ because @ separates the fields of this package.
		SAMPLE[7] = "2014-01-20@体验用户@13800000000@tiyan#example.com@教师@福州市鼓楼区鼓屏路@亲情通体验账号";
		SAMPLE[8] = "1@1!2!3!4!5@08:00-11:30!14:00-17:00";
		SAMPLE[9] = "1!13800000001!1!2014-02-14 12:19:39!00:03:25@2!13800000002!2!2014-02-14 10:05:00!00:01:10"
				+ "@3!13800000003!3!2014-02-13 18:30:00!00:00:00";
		SAMPLE[10] = "1!13800000001!1!2014-02-14 12:19:39!(放学了吗？)!@2!13800000001!3!2014-02-14 12:25:00!(放学了，马上回家)!"
				+ "@3!13800000002!1!2014-02-13 17:00:00!(记得带伞)!";
		SAMPLE[11] = "1!www.example.com!2014-02-14 12:19@2!www.example.com/news!2014-02-14 10:05@3!www.example.org!2014-02-13 18:30";
		SAMPLE[12] = "1!13800000001!妈妈!2014-02-14 12:19:39@2!13800000002!爸爸!2014-02-14 12:19:39@3!13800000003!老师!2014-02-14 12:19:39";
		SAMPLE[13] = "1!微信!2014-02-14 12:19:39@2!计算器!2014-02-14 10:05:00@3!英语词典!2014-02-13 18:30:00";
		SAMPLE[14] = "1!英语词典!2014-02-10 09:00:00@2!计算器!2014-02-01 15:20:00";
		SAMPLE[15] = "1@1!2!3!4!5!6!7@19:00-21:00";
		SAMPLE[16] = "快速定位!精确定位!定时定位!路径查询!区域报警!上课静默!应用查询!亲情号码!呼入号码!网络管理!信息设置!常用短语";
		SAMPLE[17] = "1!3!4!5!6!10";
		SAMPLE[18] = "13900000000@PG-03@正常@福州@2014-01-20 12:00@女儿@女@2005-06-01@鼓楼第一中心小学@福州市鼓楼区鼓屏路";
		SAMPLE[21] = "0";
	}

	/**
	 * Read from the preference on every call, so switching mode takes effect at once; a null
	 * context counts as not in experience mode.
	 */
	private static boolean isExperience(Context ctx) {
		return ctx != null && new SharePreferencesTool(ctx).getBooleanPreference("isexperience");
	}

	/**
	 * 查询信息，begin为0时不分页。体验模式返回示例数据包（分页时只有第一页）。失败返回null，错误码在errno
	 */
	private static String query(Context ctx, int info, int begin, int end) {
		// The reply has the same bracketed layout as a server package. Pages after the first are
		// empty so paging stops, e.g. begin 2 gives "[201401201219390,20,]". Asking for page 1
		// clears experienceFlag.
		if (isExperience(ctx)) {
			if (begin == 1) experienceFlag = false;
			return "[201401201219390,20," + (begin > 1 ? "" : SAMPLE[info]) + "]";
		}
		// A null context skips the network check and goes straight to HttpUtil.
		if (ctx != null && !PublicMethod.isNetworkAvailable(ctx)) {
			errno = -690;
			return null;
		}
		HttpUtil hp = HttpUtil.getInstance();
		String pkg;
		// The profile (type 7) is not fetched per terminal but by a separate request keyed by the
		// main card number.
		if (info == 7)
			pkg = hp.getPost(38, User.getInstance().getFmobile());
		else if (begin == 0)
			pkg = hp.dataRequest(info);
		else
			pkg = hp.dataRequest(info, "" + begin, "" + end);
		// Only the failure path copies HttpUtil's error; a non-null package leaves errno as it
		// was.
		if (pkg == null) errno = hp.getErrno();
		return pkg;
	}

	/**
	 * 交给对应的数据类解析；内容为空(-1)视为成功，格式错误返回-2
	 */
	private static int parse(int info, String pkg) {
		// A null package means query failed, so its errno is returned unchanged.
		if (pkg == null) return errno;
		try {
			// ret stays 0 for type 16 and for types with no case, which therefore report success.
			int ret = 0;
			switch (info) {
			case 1: ret = new KeyNumber().parse(pkg); break;
			case 2: ret = new CallinSetting().parse(pkg); break;
			case 3: ret = new TimingLocate().parse(pkg); break;
			case 4: ret = new RouteSetting().processResponse(pkg); break;
			case 5: ret = new AreaWarningSetting().parse(pkg); break;
			case 6: ret = new Exps().parse(pkg); break;
			case 7: ret = User.getInstance().parse(pkg); break;
			case 8: ret = new SilentSetting().parse(pkg); break;
			case 9: ret = new TalkingRecord().parse(pkg); break;
			case 10: ret = new MessageRecord().parse(pkg); break;
			case 11: ret = new NetworkRecord().parse(pkg); break;
			case 12: ret = new TelbookRecord().parse(pkg); break;
			case 13: ret = new AppUsedRecord().parse(pkg, 0); break;
			case 14: ret = new AppUsedRecord().parse(pkg, 1); break;
			case 15: ret = new NetworkSetting().parse(pkg); break;
			case 16:
				User user = User.getInstance();
				// The menu is stored on the selected terminal, so selectedChildIndex must point
				// into ters when this runs.
				user.ters.get(user.selectedChildIndex).parseMenuList(Parser.BaseTrim(pkg));
				break;
			case 17: ret = new MsgSetting().init(pkg); break;
			// A reply that is not a number throws NumberFormatException and ends as -2 below.
			case 21: ret = Integer.parseInt(Parser.trim(pkg)); break;
			}
			// A bean's -1 (no data) becomes success only when Parser.trim leaves an empty body; a
			// -1 on a non-empty body is passed through.
			return (ret == -1 && "".equals(Parser.trim(pkg))) ? 0 : ret;
		} catch (RuntimeException e) {
			return -2;
		}
	}

	/**
	 * 获取一个终端的信息（信息类型18，按HttpUtil当前号码）
	 */
	private static int terminalInfo(Context ctx, Terminal t) {
		// Queries whatever number HttpUtil currently holds, so callers set it to the terminal's
		// number first.
		String pkg = query(ctx, 18, 0, 0);
		if (pkg == null) return errno;
		try {
			return t.parse(pkg);
		} catch (RuntimeException e) {
			return -2;
		}
	}

	/**
	 * type为信息类型；-1为重新获取所有子卡的终端信息
	 */
	public static int fetchData(int type, Activity ctx) {
		// Refreshes every terminal in turn and returns the code of the last one processed, or 0
		// when there are none.
		if (type == -1) {
			HttpUtil hp = HttpUtil.getInstance();
			String phone = hp.getPhoneNum();
			int ret = 0;
			for (Terminal t : User.getInstance().getTers()) {
				hp.setPhoneNum(t.getFtmobile());
				ret = terminalInfo(ctx, t);
			}
			// Restores the number that was active before the loop so later queries still address
			// the selected terminal.
			hp.setPhoneNum(phone);
			return ret;
		}
		int ret = parse(type, query(ctx, type, 0, 0));
		// 呼入号码同时获取开关状态："2"开，"1"关
		if (type == 2 && ret >= 0 && !isExperience(ctx)) {
			String pkg = query(ctx, 20, 0, 0);
			if (pkg != null)
				new SharePreferencesTool(ctx).saveStringPreference("callin_switch", "0".equals(Parser.trim(pkg)) ? "1" : "2");
		}
		return ret;
	}

	public static int fetchMenuList(Activity ctx) {
		return parse(16, query(ctx, 16, 0, 0));
	}

	/**
	 * 设置当前子卡：获取其终端信息，成功后选中它并标记需重新下载功能菜单
	 */
	public static int setCurrentChildData(Activity ctx, int index) {
		User user = User.getInstance();
		HttpUtil hp = HttpUtil.getInstance();
		String phone = hp.getPhoneNum();
		// Switched before terminalInfo because it queries the number HttpUtil holds; on success it
		// stays on the new child.
		hp.setPhoneNum(user.getTers().get(index).getFtmobile());
		int ret = terminalInfo(ctx, user.getTers().get(index));
		// On failure the previous number is restored and the selection is left untouched, so
		// number and selection still agree.
		if (ret < 0) {
			hp.setPhoneNum(phone);
			return ret;
		}
		user.setSelectedChildIndex(index);
		user.selectedChildChange = true;
		return 0;
	}

	/**
	 * Returns both page flags to their start values, so the next entry sees userFlag false and the
	 * experience sample not yet shown.
	 */
	public static void clearFlag() {
		userFlag = false;
		experienceFlag = true;
	}

	/**
	 * 终端同步：0成功，1失败，负值为错误码
	 */
	public static int termianlSyn() {
		// Uses the application object as context because no Activity is passed in.
		return parse(21, query(BaiduMapApplication.getInstance(), 21, 0, 0));
	}

	/**
	 * 修改密码（类型40）：0成功，1失败，2旧密码错误
	 */
	public static int resetPwd(String msg, Activity ctx) {
		// Experience mode reports success without contacting the server.
		return isExperience(ctx) ? 0 : HttpUtil.getInstance().pushData(40, msg);
	}

	/**
	 * The paged fetchers pass begin and end through query; a begin of 0 would request the unpaged
	 * form instead.
	 */
	public static int routeData(Activity ctx, int begin, int end) {
		return parse(4, query(ctx, 4, begin, end));
	}

	public static int taklingRecordData(Activity ctx, int begin, int end) {
		return parse(9, query(ctx, 9, begin, end));
	}

	public static int messageRecordData(Activity ctx, int begin, int end) {
		return parse(10, query(ctx, 10, begin, end));
	}

	public static int onlineRecordData(Activity ctx, int begin, int end) {
		return parse(11, query(ctx, 11, begin, end));
	}

	public static int tellbookData(Activity ctx, int begin, int end) {
		return parse(12, query(ctx, 12, begin, end));
	}

	public static int appUsedRecordData(Activity ctx, int begin, int end) {
		return parse(13, query(ctx, 13, begin, end));
	}

	public static int appInstallRecordData(Activity ctx, int begin, int end) {
		return parse(14, query(ctx, 14, begin, end));
	}
}
