/*
 * Base for the app's Robolectric tests. Before each test it starts a local server, points the
 * aqqt.url property at it, and clears the cached user, the init flag, the database singleton and
 * the first-run preferences. After each test it waits for background work and then stops the
 * server. The static helpers drive screens the way a person does: login opens home, taps on the
 * home grid open function screens through next, and settle, waitFor and idle run the main looper
 * so results posted from worker threads reach the views. Everything runs on the test thread, so a
 * helper that starts background work must be followed by waitFor or settle before its result is
 * read.
 */
package com.branora.qgjzqqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.tools.DBManager;
import com.branora.qgjzqqt.tools.DragGrid;
import com.branora.qgjzqqt.utils.HttpUtil;
import com.branora.qgjzqqt.utils.SharePreferencesTool;
import com.branora.server.AqqtServer;
import com.branora.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The server replacement on a free port, a fresh login state, and the steps a person takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** Parent of the data file with two children (the last one, a phone, selected) and one with a child that has no records. */
	static final String PARENT = "13800000000", PASSWORD = "123456", OTHER_PARENT = "13912345678", OTHER_PASSWORD = "654321";
	/**
	 * Child numbers that the tests compare with phone() to see which child the app has selected.
	 */
	static final String PHONE_CHILD = "13900000000", WATCH_CHILD = "13900000001", EMPTY_CHILD = "13600000000";
	/** An address where no server answers: the app's requests fail as on a broken connection. */
	static final String UNREACHABLE = "http://127.0.0.1:1/aqqt";
	/**
	 * Created anew in startServer and stopped in stopServer; pageFails reads its URL to restore
	 * the address after pointing the app elsewhere.
	 */
	protected AqqtServer server;

	/**
	 * Runs before every test, so that no login, database or preference survives from the previous
	 * one.
	 */
	@Before
	public void startServer() throws Exception {
		// 手指操作的屏幕（触摸模式）：列表不会因选中项而自己滚到底
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		// Port 0 lets the server take any free port, so tests never clash over a fixed one.
		server = AqqtServer.start(0);
		// The app's requests follow this property: pageFails swaps it for UNREACHABLE and then
		// back to this URL.
		System.setProperty("aqqt.url", server.getUrl());
		// The login state and the init flag are static, so without clearing them they would carry
		// over between tests in the same process.
		User.clearUserData();
		InitData.clearFlag();
		// DBManager keeps its database for the process: each test starts with an empty one
		Field db = DBManager.class.getDeclaredField("dbManager");
		db.setAccessible(true);
		db.set(null, null);
		// Both flags are written to the application's own preferences, so every screen built later
		// in the test sees them.
		SharePreferencesTool spt = new SharePreferencesTool(RuntimeEnvironment.getApplication());
		// 欢迎页与首页蒙版已看过
		spt.saveBooleanPreference("IS_FIRST_SHOW_WELCOME", true);
		spt.saveBooleanPreference("notFirstUse", true);
	}

	@After
	public void stopServer() {
		// Settling first lets any request still in flight finish against the live server, instead
		// of failing while the test shuts down.
		settle();
		server.stop();
	}

	/** Waits (15 s at most) until no app code runs in the background, and runs what it posted. */
	static void settle() {
		// When app threads never go quiet the loop ends after 15 s without failing, so settle is a
		// best-effort wait, unlike waitFor.
		long end = System.currentTimeMillis() + 15000;
		// The do-while runs the looper at least once, so posted work runs even when no thread is
		// busy.
		do {
			ShadowLooper.idleMainLooper();
			sleep();
		} while (busy() && System.currentTimeMillis() < end);
		// One last pass runs whatever the final background task posted just before it ended.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A thread counts as app work while any frame of its stack lies under com.branora.qgjzqqt,
	 * subpackages included. The test thread is skipped because the test classes themselves live in
	 * that package.
	 */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement e : t.getValue())
					if (e.getClassName().startsWith("com.branora.qgjzqqt."))
						return true;
		return false;
	}

	/**
	 * A fixed 20 ms pause between looper passes; an interrupt is rethrown unchecked, so callers
	 * need no throws clause.
	 */
	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (background tasks post back to it). */
	static void waitFor(BooleanSupplier done) {
		// Unlike settle, running out of the 15 s fails the test with "timed out". The condition is
		// checked right after each looper pass, so one that already holds returns without
		// sleeping.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep();
		}
	}

	/**
	 * Runs only what is already queued on the main looper, without waiting for worker threads.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the activity started last, with the intent it was given (home: once its menu is loaded). */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each started screen can be taken only
		// once; with nothing newly started this fails on "nothing started".
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The same intent is passed, so its extras reach the new screen; setup takes it through
		// create, start and resume.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// The home screen loads its menu in the background, so it is settled before it is handed
		// back.
		if (a instanceof FamilyLoveActivity)
			settle();
		return a;
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when the view has no click listener, so a missing handler
		// fails here instead of passing silently.
		assertTrue(v.performClick());
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Logs in through the login screen, as a person does from home. */
	static FamilyLoveActivity login(String number, String password) {
		// A fresh home screen that is not yet logged in; its left header button leads to the login
		// screen.
		FamilyLoveActivity home = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		click(home, R.id.left_layout);
		LoginActivity login = next(home, LoginActivity.class);
		type(login, R.id.main_card_num, number);
		type(login, R.id.password, password);
		click(login, R.id.login);
		// The login screen finishes once the login is done; if it never finishes, waitFor fails
		// after 15 s.
		waitFor(() -> login.isFinishing());
		// This is the home that was opened before login; the home screen that login starts is
		// still queued, and home() takes it.
		return home;
	}

	static String phone() {
		return HttpUtil.getInstance().getPhoneNum();
	}

	/** Logs in and takes the home screen the login opens, with the child's menu loaded. */
	static FamilyLoveActivity home(String number, String password) {
		// login hands back the old home, and next takes the home screen that was started after
		// login.
		FamilyLoveActivity home = next(login(number, password), FamilyLoveActivity.class);
		// The grid is filled by a background load, so this waits until it has at least one item.
		waitFor(() -> grid(home).getCount() > 0);
		return home;
	}

	static DragGrid grid(Activity home) {
		return home.findViewById(R.id.gridview);
	}

	/**
	 * Each item's view is built fresh from the adapter, so labels are read even for items scrolled
	 * out of sight.
	 */
	static List<String> labels(AdapterView<?> g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getCount(); i++)
			l.add(text(g.getAdapter().getView(i, null, g), R.id.ItemText));
		return l;
	}

	/** Taps the home grid's item of a function (its index into Configure.redirectActivity), once the menu is there. */
	static void tap(FamilyLoveActivity home, int function) {
		// Items whose value equals the function number as a string are clicked. When none matches,
		// nothing is clicked and the following next fails on "nothing started".
		AdapterView<?> g = grid(home);
		waitFor(() -> g.getCount() > 0);
		for (int i = 0; i < g.getCount(); i++)
			if (String.valueOf(function).equals(g.getItemAtPosition(i)))
				g.performItemClick(null, i, i);
	}

	/** Opens a function of the home grid: the screen its item starts. */
	static <T extends Activity> T open(FamilyLoveActivity home, int function, Class<T> cls) {
		tap(home, function);
		return next(home, cls);
	}

	/** Waits until the latest dialog (the screen's loading dialog) is gone. */
	static <T extends Activity> T loaded(T a) {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** A finger's tap at x, y (a slip switch flips). */
	static void tap(View v, float x, float y) {
		// Down and up share one time and one point, so the view sees a tap with no movement; x and
		// y are relative to the view, and 5, 5 lies near its top-left corner.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** A field's value, from the object's class or a superclass. */
	static Object get(Object o, String name) {
		try {
			// The loop has no end test: for a name that no class declares, it runs past Object,
			// getSuperclass gives null, and the next step throws NullPointerException. The first
			// match in the most derived class wins.
			for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f.get(o);
					}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether a MySlipSwitch is on. */
	static boolean on(View v) {
		// Field.get boxes a primitive boolean, hence the cast to Boolean.
		return (Boolean) get(v, "isSwitchOn");
	}

	/** Clicks and returns the toast shown, waiting for one from a worker thread. */
	static String toast(Activity a, int id) {
		// Resetting first keeps a toast left over from an earlier step from being taken for this
		// click's.
		ShadowToast.reset();
		click(a, id);
		// A toast from a worker result appears only after the main looper runs, which waitFor
		// does.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Saves with the header's right button and returns the toast shown. */
	static String save(Activity a) {
		return toast(a, R.id.right_layout);
	}

	/**
	 * The next page can't be fetched (no server answers): the screen tells that and no more. Then the server answers
	 * again, and the list is scrolled back to its top, as a person does before trying once more.
	 */
	void pageFails(ListView lv) {
		// The next page request goes to a port where nothing listens.
		System.setProperty("aqqt.url", UNREACHABLE);
		ShadowToast.reset();
		// Scrolling to the last row is what makes the list ask for its next page.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 20; i++) { // still at the bottom: the failed page is not asked for again by itself
			idle();
			sleep();
		}
		// Exactly one toast, the failure message: there is no retry across 20 passes of 20 ms
		// each.
		assertEquals(1, ShadowToast.shownToastCount());
		// Restoring the URL and scrolling back to the top means the next scroll to the bottom asks
		// for the same page again, which AppsTest relies on.
		System.setProperty("aqqt.url", server.getUrl());
		lv.setSelection(0);
		idle();
	}

	static String dialogText(int id) {
		// Reads a text view of the dialog shown last, which must be the one the caller expects.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static void clickDialog(int id) {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
		idle();
	}

	static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Down clears the network info for both wifi and mobile, so the app sees no connection at
		// all; up puts the active network info back for both types.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, up ? cm.getActiveNetworkInfo() : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, up ? cm.getActiveNetworkInfo() : null);
	}

	/** Opens the AddTimeActivity that a tap on row starts, turns its wheels, saves and hands the result back; returns it (still open if refused). */
	static AddTimeActivity period(Activity a, int row, int bh, int bm, int eh, int em) {
		click(a, row);
		// Peeked rather than consumed, so next below still finds it; the request code it carries
		// is needed to hand the result back.
		Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
		// Once the screen is open, each hour wheel is set to the hour itself and each minute wheel
		// to minute / 5. For example, 55 is item 11, and 7 would become item 1, showing 05.
		AddTimeActivity t = next(a, AddTimeActivity.class);
		((WheelView) t.findViewById(R.id.beginhour)).setCurrentItem(bh);
		((WheelView) t.findViewById(R.id.beginminute)).setCurrentItem(bm / 5);
		((WheelView) t.findViewById(R.id.endhour)).setCurrentItem(eh);
		((WheelView) t.findViewById(R.id.endminute)).setCurrentItem(em / 5);
		click(t, R.id.right_layout);
		// Only a finishing screen hands its result to the caller, through receiveResult. A refused
		// period leaves the screen open and the caller unchanged.
		if (t.isFinishing())
			shadowOf(a).receiveResult(started, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		idle();
		return t;
	}
}
