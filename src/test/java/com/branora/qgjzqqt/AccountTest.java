package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.DBManager;
import com.branora.qgjzqqt.tools.Userentity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {
	/** Logs in and returns the home screen that login opens, with its menu loaded. */
	static ActivityController<FamilyLoveActivity> home(String number, String password) {
		User.clearUserData();
		login(number, password);
		ActivityController<FamilyLoveActivity> home = Robolectric.buildActivity(FamilyLoveActivity.class).setup();
		waitFor(() -> !User.getInstance().selectedChildChange);
		return home;
	}

	static PersonalCenterActivity personalCentre() {
		FamilyLoveActivity home = home(PARENT, PASSWORD).get();
		click(home, R.id.left_layout);
		return next(home, PersonalCenterActivity.class);
	}

	static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static void clickDialog(int id) {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
		idle();
	}

	static void waitForToast(String s) {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Edits a row through the editor that the screen starts, and hands the editor's result back. */
	static EditTextActivity edit(Activity screen, int row, String value) {
		click(screen, row);
		Intent it = shadowOf(screen).getNextStartedActivityForResult().intent;
		EditTextActivity ed = Robolectric.buildActivity(EditTextActivity.class, it).setup().get();
		type(ed, R.id.edittext, value);
		click(ed, R.id.right_layout);
		if (ed.isFinishing())
			shadowOf(screen).receiveResult(it, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		idle();
		return ed;
	}

	/** The child-card list opened from home, and the screen a row's details open. */
	static ChangeChirdCardActivity childCards(FamilyLoveActivity home) {
		click(home, R.id.child_card_layout);
		return next(home, ChangeChirdCardActivity.class);
	}

	static ChildInfoActivity childInfo(int row) {
		ChangeChirdCardActivity cards = childCards(home(PARENT, PASSWORD).get());
		assertTrue(((ListView) cards.findViewById(R.id.listview)).getChildAt(row).findViewById(R.id.text_layout).performClick());
		return next(cards, ChildInfoActivity.class);
	}

	@Test
	public void personalCentreShowsTheNumberItsItemsAndSharing() {
		PersonalCenterActivity pc = personalCentre();
		assertEquals(PARENT, text(pc, R.id.tv_right_text));
		click(pc, R.id.current_count);
		next(pc, UserInfoActivity.class);
		click(pc, R.id.reset_pwd);
		next(pc, ResetPwdActivity.class);
		for (int id : new int[] {R.id.ydyw_relative, R.id.xxhz_relative}) {
			click(pc, id);
			assertEquals(pc.getString(R.string.lookforward), dialogText(R.id.message));
			clickDialog(R.id.positiveview);
		}
		// 未安装的客户端提示下载，已安装的直接发送
		click(pc, R.id.share_layout);
		PopupWindow pw = shadowOf(pc.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		assertTrue(pw.getContentView().findViewById(R.id.wx).performClick());
		assertFalse(pw.isShowing());
		assertEquals("您还未安装微信客户端，是否马上去下载？", dialogText(R.id.message));
		clickDialog(R.id.positiveView);
		assertEquals("http://as.baidu.com/a/item?docid=6092541", shadowOf(pc).getNextStartedActivity().getDataString());
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(pc.getPackageManager()).installPackage(weibo);
		click(pc, R.id.share_layout);
		assertTrue(pw.getContentView().findViewById(R.id.xlwb).performClick());
		Intent send = shadowOf(pc).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.sina.weibo", send.getPackage());
		assertEquals(pc.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void logoutAfterConfirmationLeavesHomeLoggedOut() {
		ActivityController<FamilyLoveActivity> home = home(PARENT, PASSWORD);
		click(home.get(), R.id.left_layout);
		PersonalCenterActivity pc = next(home.get(), PersonalCenterActivity.class);
		click(pc, R.id.logout);
		assertEquals("是否确定退出？", dialogText(R.id.message));
		clickDialog(R.id.negativeView);
		assertEquals("1", User.getInstance().getLoginState());
		click(pc, R.id.logout);
		clickDialog(R.id.positiveView);
		next(pc, LoginActivity.class);
		assertTrue(pc.isFinishing());
		home.pause().resume();
		assertEquals("请登录", text(home.get(), R.id.id_current_main_card_num));
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.transaction_layout).getVisibility());
		assertEquals(View.GONE, home.get().findViewById(R.id.child_card_layout).getVisibility());
	}

	@Test
	public void profileFieldsAreEditedAndComeBackFromTheServer() {
		PersonalCenterActivity pc = personalCentre();
		click(pc, R.id.current_count);
		UserInfoActivity info = next(pc, UserInfoActivity.class);
		assertEquals(PARENT, text(info, R.id.my_number));
		assertEquals("2013-09-01", text(info, R.id.my_bdtime));
		assertEquals("张伟", text(info, R.id.my_name));
		assertEquals("zhangwei@163.com", text(info, R.id.my_email));
		int[] rows = {R.id.relative_name, R.id.relative_phone, R.id.relative_email, R.id.relative_job, R.id.relative_address, R.id.relative_desc};
		int[] views = {R.id.my_name, R.id.my_telphone, R.id.my_email, R.id.my_job, R.id.my_address, R.id.my_desc};
		String[] values = {"张大伟", "0591-87650000", "zw@example.com", "教师", "福州市仓山区", "三个孩子的爸爸"};
		for (int i = 0; i < rows.length; i++) {
			edit(info, rows[i], values[i]);
			assertEquals(values[i], text(info, views[i]));
		}
		// 重新登录后打开：资料取自服务器
		pc = personalCentre();
		assertEquals(null, User.getInstance().getFname());
		click(pc, R.id.current_count);
		info = next(pc, UserInfoActivity.class);
		for (int i = 0; i < views.length; i++)
			assertEquals(values[i], text(info, views[i]));
		assertEquals("zw#example.com", User.getInstance().getEmail());
	}

	@Test
	public void editorRejectsEmptyAndOutOfRuleValues() {
		PersonalCenterActivity pc = personalCentre();
		click(pc, R.id.current_count);
		UserInfoActivity info = next(pc, UserInfoActivity.class);
		Object[][] cases = {{R.id.relative_name, "", "请输入内容"}, {R.id.relative_name, "张", "姓名长度应在2到6位之间"},
				{R.id.relative_name, "张三李四王五赵", "姓名长度应在2到6位之间"}, {R.id.relative_phone, "12", "电话号码长度应在3到18位之间"},
				{R.id.relative_phone, "1234567890123456789", "电话号码长度应在3到18位之间"}, {R.id.relative_email, "zw@", "无效的邮件地址"}};
		for (Object[] c : cases) {
			assertFalse(edit(info, (Integer) c[0], (String) c[1]).isFinishing());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertEquals("张伟", text(info, R.id.my_name));
		assertEquals("zhangwei@163.com", text(info, R.id.my_email));
	}

	@Test
	public void changePasswordGivesTheServersThreeAnswers() {
		PersonalCenterActivity pc = personalCentre();
		click(pc, R.id.reset_pwd);
		ResetPwdActivity rp = next(pc, ResetPwdActivity.class);
		String[][] cases = {{"111111", "222222", "旧密码错误"}, {PASSWORD, "+12345", "设置失败"}, {PASSWORD, "222222", "密码设置成功"}};
		for (String[] c : cases) {
			type(rp, R.id.original_pwd, c[0]);
			type(rp, R.id.new_pwd, c[1]);
			type(rp, R.id.reput_pwd, c[1]);
			click(rp, R.id.right_layout);
			waitForToast(c[2]);
		}
		assertTrue(rp.isFinishing());
		User.clearUserData();
		login(PARENT, "222222");
		assertEquals("1", User.getInstance().getLoginState());
	}

	@Test
	public void passwordInputChecksStopBeforeSending() {
		ResetPwdActivity rp = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		String[][] cases = {{"", "222222", "222222", "请输入旧密码"}, {PASSWORD, "", "", "请输入新密码"},
				{PASSWORD, "222222", "222223", "密码不一致，请重新输入"}, {PASSWORD, PASSWORD, PASSWORD, "新密码和旧密码相同，请重新输入新密码"},
				{PASSWORD, "22222", "22222", "新密码必须为六位数字"}, {PASSWORD, "22222a", "22222a", "新密码必须为六位数字"}};
		for (String[] c : cases) {
			type(rp, R.id.original_pwd, c[0]);
			type(rp, R.id.new_pwd, c[1]);
			type(rp, R.id.reput_pwd, c[2]);
			click(rp, R.id.right_layout);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertEquals(null, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void changeChildCardShowsThatChildAndLoadsItsMenu() {
		ChangeChirdCardActivity cards = childCards(home(PARENT, PASSWORD).get());
		ListView list = (ListView) cards.findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		assertEquals(PHONE_CHILD, ((TextView) list.getChildAt(0).findViewById(R.id.terminal_phone)).getText().toString());
		assertEquals("张小宝", ((TextView) list.getChildAt(1).findViewById(R.id.terminal_name)).getText().toString());
		assertTrue(list.getChildAt(1).findViewById(R.id.image_layout).performClick());
		click(cards, R.id.right_layout);
		waitForToast("保存成功！");
		click(cards, R.id.left_layout);
		FamilyLoveActivity home = next(cards, FamilyLoveActivity.class);
		assertEquals(WATCH_CHILD + "(正常)", text(home, R.id.id_current_child_card_num));
		waitFor(() -> !User.getInstance().selectedChildChange);
		assertEquals(WATCH_CHILD, phone());
		Userentity row = new Userentity(PARENT, WATCH_CHILD);
		DBManager.getInstance(home).query(row);
		assertEquals("[0, 1, 2, 3, 4, 7, 8, 12, 14]", row.getOpenMenuList());
	}

	@Test
	public void childInfoEditsAreSentAndTerminalSyncs() {
		ChildInfoActivity ci = childInfo(1);
		assertEquals(WATCH_CHILD, text(ci, R.id.child_number));
		assertEquals("T86", text(ci, R.id.child_type));
		assertEquals("鼓楼第二中心小学", text(ci, R.id.child_school));
		edit(ci, R.id.relative_name, "小宝");
		edit(ci, R.id.relative_school, "鼓楼实验小学");
		edit(ci, R.id.relative_address, "福州市鼓楼区东街1号");
		assertEquals("小宝", User.getInstance().getTers().get(1).getNickname());
		click(ci, R.id.datasyc);
		waitForToast(ci.getString(R.string.ter_syc));
		// 重新登录后取回服务器保存的终端信息，另一个子卡不受影响
		ci = childInfo(1);
		assertEquals("小宝", text(ci, R.id.child_name));
		assertEquals("鼓楼实验小学", text(ci, R.id.child_school));
		assertEquals("福州市鼓楼区东街1号", text(ci, R.id.child_address));
		assertEquals("张小雨", User.getInstance().getTers().get(0).getNickname());
		assertEquals("鼓楼第一中心小学", User.getInstance().getTers().get(0).getSchool());
	}
}
