/*
 * Tests the login screen: the order of the field checks, a wrong password, a successful login that
 * fills the User singleton, the remember-password prefill, cancelling while the request runs, the
 * offline experience login and the preview link to the welcome pages. Each test builds a new
 * LoginActivity, so prefill checks see what the previous screen stored.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.CustomDialog_1;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTestCase {
	static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static void fill(LoginActivity a, String number, String password) {
		type(a, R.id.main_card_num, number);
		type(a, R.id.password, password);
	}

	@Test
	public void numberAndPasswordAreCheckedInTurn() {
		LoginActivity a = open();
		// Each row holds a number, a password and the expected message. A blank " " counts as no
		// number, and a ten-digit number gets the password check before the 11-digit check, so the
		// checks run in that order.
		String[][] cases = { { " ", "", "请输入手机号码" }, { "1380000000", "", "请输入密码" }, { "1380000000", PASSWORD, "请输入11位手机号码" } };
		for (String[] c : cases) {
			fill(a, c[0], c[1]);
			click(a, R.id.login);
			assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog_1);
			assertEquals(c[2], dialogText(R.id.message));
			// Dismissing makes the next row's dialog the latest one and not the one left over from
			// this row.
			ShadowDialog.getLatestDialog().dismiss();
		}
		assertFalse(a.isFinishing());
		assertEquals("0", User.getInstance().getLoginState());
	}

	@Test
	public void wrongPasswordIsToldAndCleared() {
		LoginActivity a = open();
		fill(a, PARENT, "000000");
		click(a, R.id.login);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.password));
		assertFalse(a.isFinishing());
	}

	@Test
	public void loginGivesTheTerminalsAndRememberPrefillsTheNextTime() {
		LoginActivity a = open();
		fill(a, PARENT, PASSWORD);
		// Remember is switched on before login, so the next screen opens with both the number and
		// the password filled in.
		click(a, R.id.remeber_pwd_layout);
		click(a, R.id.login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		next(a, FamilyLoveActivity.class);
		User u = User.getInstance();
		assertEquals("1", u.getLoginState());
		// The terminals are held phone child first, then the watch child (version W86), and the
		// phone child at index 0 is selected.
		assertEquals(PHONE_CHILD, u.getTers().get(0).getFtmobile());
		assertEquals(WATCH_CHILD, u.getTers().get(1).getFtmobile());
		assertEquals("W86", u.getTers().get(1).getFversion());
		assertEquals(0, u.getSelectedChildIndex());
		assertEquals(PHONE_CHILD, phone());
		LoginActivity again = open();
		assertEquals(PARENT, text(again, R.id.main_card_num));
		assertEquals(PASSWORD, text(again, R.id.password));
		// 不记住密码：下次不预填
		click(again, R.id.remeber_pwd_layout);
		click(again, R.id.login);
		assertTrue(again.isFinishing());
		assertEquals("", text(open(), R.id.password));
	}

	@Test
	public void cancelWhileLoggingInStaysOnLogin() {
		LoginActivity a = open();
		fill(a, PARENT, PASSWORD);
		assertTrue(a.findViewById(R.id.login).performClick());
		// Cancelling from the popup shown during login leaves the screen open with no started
		// activity and no toast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel_login).performClick());
		idle();
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void experienceLoginNeedsNoServer() {
		server.stop();
		LoginActivity a = open();
		click(a, R.id.feel_login);
		assertTrue(a.isFinishing());
		// The experience login sets the isexperience flag and a terminal with the sample number
		// while the server is stopped.
		assertTrue(new SharePreferencesTool(a).getBooleanPreference("isexperience"));
		assertEquals("1", User.getInstance().getLoginState());
		assertEquals("13900000000", User.getInstance().getTers().get(0).getFtmobile());
	}

	@Test
	public void previewShowsTheWelcomePagesThenLoginAgain() {
		LoginActivity a = open();
		click(a, R.id.preview);
		assertTrue(a.isFinishing());
		ViewpagerActivity pages = next(a, ViewpagerActivity.class);
		click(pages, R.id.use_immdiately);
		next(pages, LoginActivity.class);
	}
}
