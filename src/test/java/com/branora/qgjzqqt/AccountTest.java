/*
 * Robolectric tests of the account screens reached from the logged-in home screen: personal
 * centre, profile editing, password change, child card switching and child info sync. Each test
 * logs in afresh through home(), which clears the shared User first so nothing from an earlier
 * test leaks in, then walks the UI with the base class's click and next helpers and waits for
 * asynchronous results with waitFor. Several tests log in a second time to show that edits came
 * back from the server rather than from memory.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
	/**
	 * Latest home screen controller, kept so the logout test can pause and resume it.
	 */
	ActivityController<FamilyLoveActivity> home;

	/** Logs in as PARENT and opens the home screen that login starts, with its menu loaded. */
	FamilyLoveActivity home() {
		// Cleared before login so no user or terminal from an earlier test is carried over.
		User.clearUserData();
		login(PARENT, PASSWORD);
		home = Robolectric.buildActivity(FamilyLoveActivity.class).setup();
		// Waits until the home screen has finished its menu reload, which it signals by clearing
		// selectedChildChange.
		waitFor(() -> !User.getInstance().selectedChildChange);
		return home.get();
	}

	<T extends Activity> T open(Class<T> cls, int id) {
		// Goes from home to the personal centre; id 0 returns that screen itself, so cls must then
		// be PersonalCenterActivity, and any other id clicks that row and returns the screen it
		// starts.
		FamilyLoveActivity h = home();
		click(h, R.id.left_layout);
		PersonalCenterActivity pc = next(h, PersonalCenterActivity.class);
		if (id == 0)
			return cls.cast(pc);
		click(pc, id);
		return next(pc, cls);
	}

	static void waitForToast(String s) {
		// Waits until the latest toast carries this text, so an earlier toast with the same text
		// no longer counts once another has appeared.
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Edits a row through the editor that the screen starts and hands its result back. */
	static void edit(Activity screen, int row, String value) {
		click(screen, row);
		// Takes the editor intent the screen started for result, runs the editor directly, then
		// hands its result code and intent back as the system would.
		Intent it = shadowOf(screen).getNextStartedActivityForResult().intent;
		EditTextActivity ed = Robolectric.buildActivity(EditTextActivity.class, it).setup().get();
		type(ed, R.id.edittext, value);
		click(ed, R.id.right_layout);
		shadowOf(screen).receiveResult(it, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		idle();
	}

	ChangeChirdCardActivity childCards() {
		FamilyLoveActivity h = home();
		click(h, R.id.child_card_layout);
		return next(h, ChangeChirdCardActivity.class);
	}

	static View row(Activity cards, int row, int id) {
		// The row index is a ListView child position, counted among laid-out rows.
		return ((ListView) cards.findViewById(R.id.listview)).getChildAt(row).findViewById(id);
	}

	ChildInfoActivity childInfo(int row) {
		ChangeChirdCardActivity cards = childCards();
		// text_layout opens the child's info screen, while image_layout is used below to pick the
		// card.
		assertTrue(row(cards, row, R.id.text_layout).performClick());
		return next(cards, ChildInfoActivity.class);
	}

	@Test
	public void personalCentreSharesTipsAndLogsOut() {
		PersonalCenterActivity pc = open(PersonalCenterActivity.class, 0);
		assertEquals(PARENT, text(pc, R.id.tv_right_text));
		// Both entries only show the not-yet-available message.
		for (int id : new int[] {R.id.ydyw_relative, R.id.xxhz_relative}) {
			click(pc, id);
			assertEquals(pc.getString(R.string.lookforward), dialogText(R.id.message));
		}
		// 未安装的客户端提示下载，已安装的直接发送
		click(pc, R.id.share_layout);
		PopupWindow pw = shadowOf(pc.getApplication()).getLatestPopupWindow();
		// With no WeChat package installed, choosing it closes the popup and offers a download;
		// confirming opens the download page.
		assertTrue(pw.getContentView().findViewById(R.id.wx).performClick());
		assertFalse(pw.isShowing());
		assertEquals("您还未安装微信客户端，是否马上去下载？", dialogText(R.id.message));
		clickDialog(R.id.positiveView);
		assertEquals("http://as.baidu.com/a/item?docid=6092541", shadowOf(pc).getNextStartedActivity().getDataString());
		// Installing a fake package makes the Weibo entry send an ACTION_SEND intent addressed
		// straight to that package.
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(pc.getPackageManager()).installPackage(weibo);
		click(pc, R.id.share_layout);
		assertTrue(pw.getContentView().findViewById(R.id.xlwb).performClick());
		Intent send = shadowOf(pc).getNextStartedActivity();
		// Action and package are compared as one joined string.
		assertEquals(Intent.ACTION_SEND + "com.sina.weibo", send.getAction() + send.getPackage());
		// 确认后注销，回到首页为未登录
		click(pc, R.id.logout);
		assertEquals("是否确定退出？", dialogText(R.id.message));
		clickDialog(R.id.positiveView);
		next(pc, LoginActivity.class);
		assertTrue(pc.isFinishing());
		// The home screen is cycled so it refreshes from the cleared user, showing the logged-out
		// header and hiding the child card row.
		home.pause().resume();
		assertEquals("请登录", text(home.get(), R.id.id_current_main_card_num));
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.transaction_layout).getVisibility());
		assertEquals(View.GONE, home.get().findViewById(R.id.child_card_layout).getVisibility());
	}

	@Test
	public void profileFieldsAreEditedAndComeBackFromTheServer() {
		UserInfoActivity info = open(UserInfoActivity.class, R.id.current_count);
		// The profile shown right after login is the one the server holds for PARENT.
		assertEquals(PARENT + "2013-09-01张伟zhangwei@163.com", text(info, R.id.my_number) + text(info, R.id.my_bdtime)
				+ text(info, R.id.my_name) + text(info, R.id.my_email));
		int[] rows = {R.id.relative_name, R.id.relative_phone, R.id.relative_email, R.id.relative_job, R.id.relative_address, R.id.relative_desc};
		int[] views = {R.id.my_name, R.id.my_telphone, R.id.my_email, R.id.my_job, R.id.my_address, R.id.my_desc};
		String[] values = {"张大伟", "0591-87650000", "zw@example.com", "教师", "福州市仓山区", "三个孩子的爸爸"};
		// Each of the six editable rows is changed through the editor and its result returned to
		// the screen.
		for (int i = 0; i < rows.length; i++)
			edit(info, rows[i], values[i]);
		// 重新登录后打开：资料取自服务器
		info = open(UserInfoActivity.class, R.id.current_count);
		// Opening the screen from a new login shows the values were saved on the server, not only
		// kept in the screen.
		for (int i = 0; i < views.length; i++)
			assertEquals(values[i], text(info, views[i]));
		// The stored e-mail has # in place of @, while the screen shows the @ form.
		assertEquals("zw#example.com", User.getInstance().getEmail());
	}

	@Test
	public void editorRejectsEmptyAndOutOfRuleValues() {
		String name = "姓名长度应在2到6位之间", tel = "电话号码长度应在3到18位之间";
		// Each case gives the field flag, the typed text and the expected toast: empty input,
		// names of one and seven characters, phones of 2 and 19 digits, and an address with no
		// domain.
		String[][] cases = {{"my_job", "", "请输入内容"}, {"my_name", "张", name}, {"my_name", "张三李四王五赵", name},
				{"my_telphone", "12", tel}, {"my_telphone", "1234567890123456789", tel}, {"my_email", "zw@", "无效的邮件地址"}};
		for (String[] c : cases) {
			// The editor is built directly with the extras a profile row would pass, the flag
			// naming the field and an empty context extra.
			EditTextActivity ed = Robolectric.buildActivity(EditTextActivity.class, new Intent().putExtra("flag", c[0])
					.putExtra("headStr", R.string.my_info).putExtra("context", "")).setup().get();
			type(ed, R.id.edittext, c[1]);
			click(ed, R.id.right_layout);
			// A rejected value leaves the editor open.
			assertFalse(ed.isFinishing());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void changePasswordGivesTheServersThreeAnswers() {
		ResetPwdActivity rp = open(ResetPwdActivity.class, R.id.reset_pwd);
		// Cases run in order on one screen: a wrong old password, a new password that passes the
		// local checks but is refused, then a valid change; only the last finishes the screen.
		String[][] cases = {{"111111", "222222", "旧密码错误"}, {PASSWORD, "+12345", "设置失败"}, {PASSWORD, "222222", "密码设置成功"}};
		for (String[] c : cases) {
			type(rp, R.id.original_pwd, c[0]);
			type(rp, R.id.new_pwd, c[1]);
			type(rp, R.id.reput_pwd, c[1]);
			click(rp, R.id.right_layout);
			// The toast follows the server reply, so the test waits for it instead of reading it
			// at once.
			waitForToast(c[2]);
		}
		assertTrue(rp.isFinishing());
		User.clearUserData();
		// Logging in with the new password shows the server stored it.
		login(PARENT, "222222");
		assertEquals("1", User.getInstance().getLoginState());
	}

	@Test
	public void passwordInputChecksStopBeforeSending() {
		// Built directly, without login, since every case must be stopped before any request is
		// made.
		ResetPwdActivity rp = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		// Each case is old, new and repeated password with the expected toast: empty old, empty
		// new, mismatch, unchanged password and a non-digit new password.
		String[][] cases = {{"", "222222", "222222", "请输入旧密码"}, {PASSWORD, "", "", "请输入新密码"},
				{PASSWORD, "222222", "222223", "密码不一致，请重新输入"}, {PASSWORD, PASSWORD, PASSWORD, "新密码和旧密码相同，请重新输入新密码"},
				{PASSWORD, "22222a", "22222a", "新密码必须为六位数字"}};
		for (String[] c : cases) {
			type(rp, R.id.original_pwd, c[0]);
			type(rp, R.id.new_pwd, c[1]);
			type(rp, R.id.reput_pwd, c[2]);
			click(rp, R.id.right_layout);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// No dialog appears for any rejected input.
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void changeChildCardShowsThatChildAndLoadsItsMenu() {
		ChangeChirdCardActivity cards = childCards();
		// Row 0 holds the first child card and row 1 the watch.
		assertEquals(PHONE_CHILD, ((TextView) row(cards, 0, R.id.terminal_phone)).getText().toString());
		assertEquals("张小宝", ((TextView) row(cards, 1, R.id.terminal_name)).getText().toString());
		// Picking row 1's image and saving makes the watch the current child.
		assertTrue(row(cards, 1, R.id.image_layout).performClick());
		click(cards, R.id.right_layout);
		waitForToast("保存成功！");
		click(cards, R.id.left_layout);
		FamilyLoveActivity h = next(cards, FamilyLoveActivity.class);
		// The header shows the number followed by the terminal state in parentheses.
		assertEquals(WATCH_CHILD + "(正常)", text(h, R.id.id_current_child_card_num));
		// The flag clearing means the new child's menu has been downloaded, after which phone()
		// must report the watch number.
		waitFor(() -> !User.getInstance().selectedChildChange);
		assertEquals(WATCH_CHILD, phone());
		// The downloaded menu is kept in the local database under the PARENT and WATCH_CHILD pair;
		// the expected value is its list of open menu indexes.
		Userentity row = new Userentity(PARENT, WATCH_CHILD);
		DBManager.getInstance(h).query(row);
		assertEquals("[0, 1, 2, 3, 4, 7, 8, 12, 14]", row.getOpenMenuList());
	}

	@Test
	public void childInfoEditsAreSentAndTerminalSyncs() {
		ChildInfoActivity ci = childInfo(1);
		assertEquals(WATCH_CHILD + "T86鼓楼第二中心小学", text(ci, R.id.child_number) + text(ci, R.id.child_type) + text(ci, R.id.child_school));
		edit(ci, R.id.relative_name, "小宝");
		edit(ci, R.id.relative_school, "鼓楼实验小学");
		edit(ci, R.id.relative_address, "福州市鼓楼区东街1号");
		// Sync sends the edited terminal info to the server and shows the ter_syc message.
		click(ci, R.id.datasyc);
		waitForToast(ci.getString(R.string.ter_syc));
		// 重新登录后取回服务器保存的终端信息，另一个子卡不受影响
		ci = childInfo(1);
		// A second login reloads row 1 from the server with the edited fields.
		assertEquals("小宝鼓楼实验小学福州市鼓楼区东街1号", text(ci, R.id.child_name) + text(ci, R.id.child_school) + text(ci, R.id.child_address));
		// Read from the shared User after the reload, so terminal 0's own name and school are
		// checked as they came back.
		assertEquals("张小雨鼓楼第一中心小学", User.getInstance().getTers().get(0).getNickname() + User.getInstance().getTers().get(0).getSchool());
	}
}
