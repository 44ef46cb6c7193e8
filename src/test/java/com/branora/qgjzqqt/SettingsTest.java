/*
 * Opens the settings screen through the home screen's right header button and checks each of its
 * entries: the statement, guide and about screens, the purchase, hotline and student-client
 * dialogs, and the update check against the server's data file. The update test swaps the shared
 * server for one started on a changed copy of that file, and leaves a new default server running
 * at the end.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.branora.hbjzqqt.R;
import com.branora.server.AqqtServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

public class SettingsTest extends AppTestCase {
	/**
	 * A new home screen is built on each call, so settings() needs no earlier screen.
	 */
	static SettingActivity settings() {
		FamilyLoveActivity home = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		click(home, R.id.right_layout);
		return next(home, SettingActivity.class);
	}

	@Test
	public void settingsOpenStatementFaqAboutAndPurchaseTip() {
		SettingActivity s = settings();
		click(s, R.id.statement_layout);
		DeclarationActivity d = next(s, DeclarationActivity.class);
		assertEquals(20, ((ExpandableListView) d.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
		click(s, R.id.guide_layout);
		next(s, QuestionActivity.class);
		click(s, R.id.about_layout);
		assertEquals("版本：1.0", text(next(s, AboutActivity.class), R.id.version));
		click(s, R.id.terminal_buy_layout);
		assertEquals(s.getString(R.string.lookforward), dialogText(R.id.message));
	}

	@Test
	public void hotlineAndStudentClientDialogs() {
		SettingActivity s = settings();
		click(s, R.id.feedback_layout);
		String phone = s.getString(R.string.kfrx_phone);
		assertEquals("服务热线：" + phone, dialogText(R.id.message));
		clickDialog(R.id.imageview);
		Intent call = shadowOf(s).getNextStartedActivity();
		// Action and data are joined so that one assertion checks both; pressing the dialog's
		// image also closes the dialog.
		assertEquals(Intent.ACTION_CALL + "tel:" + phone, call.getAction() + call.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(s, R.id.dl_student_client);
		assertEquals("耗电提示：", dialogText(R.id.title));
		clickDialog(R.id.negativeView);
		// Cancelling the student-client dialog starts nothing.
		assertNull(shadowOf(s).getNextStartedActivity());
		click(s, R.id.dl_student_client);
		clickDialog(R.id.positiveView);
		assertEquals("http://apk.example/student_client.html", shadowOf(s).getNextStartedActivity().getDataString());
	}

	@Test
	public void checkForUpdateAgainstTheServersVersion() throws Exception {
		SettingActivity s = settings();
		// data.txt 的版本与安装的版本相同；每次点击都重新检查
		for (int i = 0; i < 2; i++) {
			// Cleared so that dialogText reads the dialog raised by this click and not the
			// previous one.
			ShadowDialog.reset();
			click(s, R.id.checkupdate_layout);
			assertEquals("当前已是最新版本", dialogText(R.id.message));
		}
		// 服务器给出更高的版本时提示更新，确定后下载服务器给出的安装包
		Path data = Files.createTempFile("data", ".txt");
		// Only the version line of a temporary copy is changed, to a higher version; the stub file
		// itself stays as it was.
		Files.writeString(data, Files.readString(Path.of("stubs/server/data.txt")).replace("\nversion|1|1.0\n", "\nversion|2|1.1\n"));
		server.stop();
		// Started on port 0, so the new server's URL is read back and set again in aqqt.url.
		server = AqqtServer.start(0, data.toString());
		System.setProperty("aqqt.url", server.getUrl());
		click(s, R.id.checkupdate_layout);
		assertEquals(s.getString(R.string.appUpdate), dialogText(R.id.message));
		clickDialog(R.id.positiveView);
		assertEquals(server.getUrl() + "/app.apk", shadowOf(s).getNextStartedActivity().getDataString());
		// 连不上服务器时提示网络错误
		server.stop();
		// With the server stopped, the same check now reports a connection failure.
		click(s, R.id.checkupdate_layout);
		assertEquals("网络连接失败，请稍后重试", dialogText(R.id.message));
		// A new server is assigned to server before the test returns, so one is running again.
		server = AqqtServer.start(0);
	}

	@Test
	public void noticeShowsItsContentAndBrochureOpens() {
		// The notice screen shows the content extra it was started with.
		NoticeInfoActivity n = Robolectric.buildActivity(NoticeInfoActivity.class,
				new Intent().putExtra("content", "明天学校组织春游，请准备午餐。")).setup().get();
		assertEquals("亲情通通知详情", text(n, R.id.head_context));
		assertEquals("明天学校组织春游，请准备午餐。", text(n, R.id.notice_info));
		QqtActivity q = Robolectric.buildActivity(QqtActivity.class).setup().get();
		assertEquals(q.getString(R.string.serviceBrochure), text(q, R.id.head_context));
		// The left header button closes the brochure screen.
		click(q, R.id.left_layout);
		assertTrue(q.isFinishing());
	}
}
