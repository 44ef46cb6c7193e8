package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.DBManager;
import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;
import com.branora.server.AqqtServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The server replacement on a free port, a fresh login state, and the steps a person takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** Parent of the data file with two children (the last one, a phone, selected) and one with a child that has no records. */
	static final String PARENT = "13800000000", PASSWORD = "123456", OTHER_PARENT = "13912345678", OTHER_PASSWORD = "654321";
	static final String PHONE_CHILD = "13900000000", WATCH_CHILD = "13900000001", EMPTY_CHILD = "13600000000";
	protected AqqtServer server;

	@Before
	public void startServer() throws Exception {
		server = AqqtServer.start(0);
		System.setProperty("aqqt.url", server.getUrl());
		User.clearUserData();
		InitData.clearFlag();
		// DBManager keeps its database for the process: each test starts with an empty one
		Field db = DBManager.class.getDeclaredField("dbManager");
		db.setAccessible(true);
		db.set(null, null);
		SharePreferencesTool spt = new SharePreferencesTool(RuntimeEnvironment.getApplication());
		// 欢迎页与首页蒙版已看过
		spt.saveBooleanPreference("IS_FIRST_SHOW_WELCOME", true);
		spt.saveBooleanPreference("notFirstUse", true);
	}

	@After
	public void stopServer() {
		settle();
		server.stop();
	}

	/** Waits (15 s at most) until no app code runs in the background, and runs what it posted. */
	static void settle() {
		long end = System.currentTimeMillis() + 15000;
		do {
			ShadowLooper.idleMainLooper();
			sleep();
		} while (busy() && System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement e : t.getValue())
					if (e.getClassName().startsWith("com.branora.qgjzqqt."))
						return true;
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (background tasks post back to it). */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the activity started last, with the intent it was given (home: once its menu is loaded). */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		if (a instanceof FamilyLoveActivity)
			settle();
		return a;
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.performClick());
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Logs in through the login screen, as a person does from home. */
	static FamilyLoveActivity login(String number, String password) {
		FamilyLoveActivity home = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		click(home, R.id.left_layout);
		LoginActivity login = next(home, LoginActivity.class);
		type(login, R.id.main_card_num, number);
		type(login, R.id.password, password);
		click(login, R.id.login);
		waitFor(() -> login.isFinishing());
		return home;
	}

	static String phone() {
		return HttpUtil.getInstance().getPhoneNum();
	}
}
