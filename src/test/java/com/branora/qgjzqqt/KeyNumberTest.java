/*
 * Tests the key-number screen, reached from home grid position 7, which shows an SOS number and
 * four named keys. keys() flattens the screen into one string. edit() drives the editor started
 * for a result and hands its result back to the list by hand. Together they check the server
 * values, saving, name and number length rules, clearing a key and that each account sees only its
 * own keys.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KeyNumberTest extends AppTestCase {
	/**
	 * These arrays are indexed by key number; slot 0 of NAMES and ROWS is 0 because the SOS entry
	 * has no name or row, and keys() and the tests only use 1 to 4.
	 */
	static final int[] NAMES = { 0, R.id.name_1, R.id.name_2, R.id.name_3, R.id.name_4 };
	static final int[] NUMS = { R.id.num_sos, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4 };
	static final int[] ROWS = { 0, R.id.mom_layout, R.id.dad_layout, R.id.teacher_layout, R.id.grandma_layout };

	static KeyNumberActivity open(FamilyLoveActivity home) {
		return loaded(open(home, 7, KeyNumberActivity.class));
	}

	static String keys(Activity k) {
		// The result has the form "SOS 1:name:number … 4:name:number", for example "13800000000
		// 1:妈妈:13700000000 …", with empty fields left empty.
		StringBuilder s = new StringBuilder(text(k, R.id.num_sos));
		for (int i = 1; i < 5; i++)
			s.append(" ").append(i).append(":").append(text(k, NAMES[i])).append(":").append(text(k, NUMS[i]));
		return s.toString();
	}

	/** Taps a key's row, fills the editor and saves there; returns the editor. */
	static EditKeyNumberActivity edit(KeyNumberActivity k, int key, String name, String number) {
		click(k, ROWS[key]);
		// The intent is peeked before next() consumes it, because receiveResult must be given the
		// very intent that was started for a result.
		Intent started = shadowOf(k).peekNextStartedActivityForResult().intent;
		EditKeyNumberActivity e = next(k, EditKeyNumberActivity.class);
		type(e, R.id.name, name);
		type(e, R.id.number, number);
		// Cleared so the toast that follows reflects only this save and not an earlier one.
		ShadowToast.reset();
		click(e, R.id.right_layout);
		// The result goes back only when the editor finished, which means validation passed; a
		// rejected edit leaves the editor open and the list unchanged.
		if (e.isFinishing())
			shadowOf(k).receiveResult(started, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		return e;
	}

	static String toast() {
		// Saving is asynchronous, so this waits until some toast appears before reading it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsSosAndKeysFromTheServer() {
		KeyNumberActivity k = open(home(PARENT, PASSWORD));
		assertEquals("13800000000 1:妈妈:13700000000 2:爸爸:13800000000 3:王老师:13500000001 4:按键四:", keys(k));
	}

	@Test
	public void editedKeysAreSavedAndComeBack() {
		FamilyLoveActivity home = home(PARENT, PASSWORD);
		KeyNumberActivity k = open(home);
		edit(k, 1, "奶奶", "13300000002");
		assertEquals("数据已更新", toast());
		edit(k, 4, "爷爷", "13300000001");
		assertEquals("数据已更新", toast());
		k.finish();
		assertEquals("13800000000 1:奶奶:13300000002 2:爸爸:13800000000 3:王老师:13500000001 4:爷爷:13300000001",
				keys(open(home)));
	}

	@Test
	public void nameAndNumberLengthsAreCheckedAndAClearedKeyIsGone() {
		FamilyLoveActivity home = home(PARENT, PASSWORD);
		KeyNumberActivity k = open(home);
		EditKeyNumberActivity e = edit(k, 3, "王", "13500000001");
		assertEquals("名称长度应在2到6位之间", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		e = edit(k, 3, "王老师", "12");
		assertEquals("号码长度应在3到18位之间", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		// Values over the limits are cut, not refused: the seven-character name keeps six
		// characters and the 19-digit number keeps 18, and the editor closes.
		e = edit(k, 2, "亲爱的老爸爸呀", "1234567890123456789");
		assertTrue(e.isFinishing());
		assertEquals("亲爱的老爸爸", text(k, R.id.name_2));
		assertEquals("123456789012345678", text(k, R.id.num_2));
		assertEquals("数据已更新", toast());
		// Clearing both fields still saves; key 3 then shows its default name 按键三 with no number.
		edit(k, 3, "", "");
		assertEquals("数据已更新", toast());
		k.finish();
		assertEquals("13800000000 1:妈妈:13700000000 2:亲爱的老爸爸:123456789012345678 3:按键三: 4:按键四:", keys(open(home)));
	}

	@Test
	public void anotherAccountDoesNotSeeTheFormerKeys() {
		keys(open(home(PARENT, PASSWORD)));
		User.clearUserData();
		KeyNumberActivity k = open(home(OTHER_PARENT, OTHER_PASSWORD));
		// After the other account logs in, SOS and key 1 are empty and keys 2 to 4 show only
		// default names, so nothing from the first account carries over.
		assertEquals(" 1:: 2:按键二: 3:按键三: 4:按键四:", keys(k));
	}
}
