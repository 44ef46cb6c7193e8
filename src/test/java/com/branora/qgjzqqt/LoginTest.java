/*
 * Calls Login.log directly with a running LoginActivity as context. It returns 0 and a raw list on
 * success and -691 for a wrong password or an unknown number. The raw list has records split by
 * "!" and fields split by "|", with the watch record first, which is the reverse of the order
 * User.getTers gives after a screen login.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;

import com.branora.qgjzqqt.bean.Login;
import com.branora.qgjzqqt.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestCase {
	@Test
	public void rightPasswordGivesTheChildren() {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Login login = new Login();
		login.set(PARENT, PASSWORD);
		assertEquals(0, login.log(act));
		assertEquals(WATCH_CHILD + "|1|T86|张小宝|W86!" + PHONE_CHILD + "|2|PG-03|张小雨|0", login.getList());
	}

	@Test
	public void wrongPasswordOrUnknownNumberGives691() {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Login login = new Login();
		login.set(PARENT, "000000");
		assertEquals(-691, login.log(act));
		login.set("13000000000", PASSWORD);
		assertEquals(-691, login.log(act));
		assertEquals("0", User.getInstance().getLoginState());
	}
}
