/*
 * Tests the message-settings switches and the common-phrase list, reached through AppsTest.open at
 * grid positions 12 and 13. states() renders the switches as a bit string and stored() reads what
 * the server holds, so each change is checked both on screen and on the server. Phrase edits go
 * through EditTextActivity with the result handed back by hand, including the 32-byte limit.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.utils.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTestCase {
	/**
	 * The order of this array fixes the character positions in states(), so switchN is character
	 * N.
	 */
	static final int[] SW = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4, R.id.switch5, R.id.switch6, R.id.switch7,
			R.id.switch8, R.id.switch9, R.id.switch10, R.id.switch11, R.id.switch12, R.id.switch13, R.id.switch14, R.id.switch15};

	/** switch1..switch15 的状态，如 "001011110001000" */
	static String states(MessageActivity m) {
		StringBuilder s = new StringBuilder();
		for (int id : SW)
			s.append(on(m.findViewById(id)) ? 1 : 0);
		return s.toString();
	}

	/** 服务器为当前子卡保存的内容（信息类型 info） */
	static String stored(int info) {
		String p = HttpUtil.getInstance().dataRequest(info);
		// Keeps the text after the first ",20," and drops the final character of the response.
		return p.substring(p.indexOf(",20,") + 4, p.length() - 1);
	}

	@Test
	public void messageSettingsAreKeptAndShownAgain() {
		MessageActivity m = AppsTest.open(12, MessageActivity.class);
		assertEquals("信息设置", text(m, R.id.head_context));
		// 数据文件中的提醒 1!3!4!5!6!10：开机短信、关机短信、低电量、SOS通知、SOS短信、激活短信
		waitFor(() -> states(m).equals("001011110001000"));
		tap(m.findViewById(R.id.switch1), 5, 5); // 通知栏提醒：只存在手机上
		tap(m.findViewById(R.id.switch7), 5, 5); // SOS通知 关
		tap(m.findViewById(R.id.switch15), 5, 5); // 定时上传异常彩信 开
		// The server codes are the switch number minus two, for example switch7 is 5 and switch15
		// is 13, so turning off switch7 and on switch15 gives 1!3!4!6!10!13; switch1 adds nothing.
		assertEquals("1!3!4!6!10!13", stored(17));
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The new screen also shows switch1 on, so that setting is kept on the device and read
		// back from there.
		waitFor(() -> states(again).equals("101011010001001"));
	}

	/** 点第row条短语，在编辑页输入text保存，结果交回短语页 */
	static void edit(PhraseActivity p, int row, String old, String text) {
		ListView lv = p.findViewById(R.id.listview);
		lv.performItemClick(null, row, row);
		// Building the editor from the started intent gives it the same extras, so it opens
		// showing the old phrase.
		Intent it = shadowOf(p).getNextStartedActivityForResult().intent;
		EditTextActivity ed = Robolectric.buildActivity(EditTextActivity.class, it).setup().get();
		assertEquals("常用短语", text(ed, R.id.head_context));
		assertEquals(old, text(ed, R.id.edittext));
		type(ed, R.id.edittext, text);
		click(ed, R.id.right_layout);
		// The result is fed back by hand to the same intent, the way startActivityForResult would
		// deliver it.
		shadowOf(p).receiveResult(it, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
	}

	static PhraseActivity phrases() {
		PhraseActivity p = AppsTest.open(13, PhraseActivity.class);
		ListView lv = p.findViewById(R.id.listview);
		// Seventeen rows: row 0 is the hint text and rows 1 to 16 are the phrases, so a row number
		// is also the phrase number.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 17);
		return p;
	}

	@Test
	public void phraseIsEditedAndSaved() {
		PhraseActivity p = phrases();
		ListView lv = p.findViewById(R.id.listview);
		assertEquals("点击短语可进行编辑，每条最多16个汉字", ((android.widget.TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
		assertEquals("{phrase=放学了，来接我吧}", lv.getAdapter().getItem(1).toString());
		assertEquals("{phrase=}", lv.getAdapter().getItem(16).toString());
		edit(p, 2, "我到学校了", "我到学校了，别担心");
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("{phrase=我到学校了，别担心}", lv.getAdapter().getItem(2).toString());
		edit(p, 16, "", "周末去公园");
		waitFor(() -> "{phrase=周末去公园}".equals(lv.getAdapter().getItem(16).toString()));
		assertTrue(stored(6).startsWith("1@放学了，来接我吧@2@我到学校了，别担心@3@"));
		// The server keeps "number@text" pairs joined by "@", so an empty phrase shows as two "@"
		// in a row, as in "@15@@16@".
		assertTrue(stored(6).endsWith("@15@@16@周末去公园"));
	}

	@Test
	public void phraseIsAtMost32GbkBytes() {
		PhraseActivity p = phrases();
		ListView lv = p.findViewById(R.id.listview);
		String before = stored(6);
		// 16个汉字加一个字母 = 33字节：不保存
		edit(p, 3, "我在同学家写作业", "一二三四五六七八九十一二三四五六a");
		assertEquals("常用短语长度最多只能有16个汉字，包括标点符号！", ShadowToast.getTextOfLatestToast());
		// A refused phrase changes neither the server copy nor the list row.
		assertEquals(before, stored(6));
		assertEquals("{phrase=我在同学家写作业}", lv.getAdapter().getItem(3).toString());
		// 32个字母 = 32字节：保存
		edit(p, 3, "我在同学家写作业", "abcdefghijklmnopqrstuvwxyz012345");
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(stored(6).contains("@3@abcdefghijklmnopqrstuvwxyz012345@4@"));
	}
}
