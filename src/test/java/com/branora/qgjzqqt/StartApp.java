/*
 * Runs the app by hand. It starts the replacement server, opens the home screen under Robolectric,
 * then reads commands from standard input and applies each one to the top screen. After every
 * command follow() settles pending work, moves screens on and off a stack as they start or finish,
 * passes results down to the screen below, and prints the top screen's views along with any
 * dialog, popup or toast. find() and click() share the list and item fields: find records which
 * list row held the matched view, and click falls back to that row when no clickable view wraps
 * the match.
 */
package com.branora.qgjzqqt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branora.server.AqqtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start (README): the server replacement on aqqt.port, then the manifest's launcher activity under
 * Robolectric (with the tab shadows of RecordsTest); prints what the screen shows, each list's or grid's rows
 * with their positions, and takes a person's steps from standard input: "click ID|TEXT", "type ID TEXT",
 * "back", "quit" (ID as in R.id). A started screen goes on top of the one that started it; when the top one
 * finishes, the one below restarts, receives its result and resumes. The run ends when no screen is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordsTest.RealTabHost.class, RecordsTest.RealTabSpec.class, RecordsTest.RealTabActivity.class,
		RecordsTest.RealActivityGroup.class, RecordsTest.TabPages.class})
public class StartApp {
	/** The screens, the top one first. */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/** The request that started each screen. */
	private final Map<Activity, IntentForResult> requests = new HashMap<>();
	/** The list or grid, and the position, of the row in which find found its view (null: none). */
	private AdapterView<?> list;
	// The position of that row within list; it has meaning only while list is not null.
	private int item;

	@Test
	public void start() throws Exception {
		// The port comes from the aqqt.port property, default 18080; the server's URL is then put
		// in aqqt.url, as the tests do.
		AqqtServer server = AqqtServer.start(Integer.getInteger("aqqt.port", 18080));
		System.setProperty("aqqt.url", server.getUrl());
		System.out.println("server replacement: " + server.getUrl());
		screens.push(Robolectric.buildActivity(FamilyLoveActivity.class).setup());
		follow();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// The loop ends at the end of input, on quit, or once no screen is left.
		for (String line; !screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit");) {
			// The line is split into at most three words so that the text given to type keeps its
			// spaces. For click, everything after the word "click" is the name; e.g. "click Log
			// in" looks up "Log in".
			String[] w = line.trim().split("\\s+", 3);
			View v = w.length > 1 ? find(w[0].equals("click") ? line.trim().substring(5).trim() : w[1]) : null;
			if (w[0].equals("back")) {
				// A down event and an up event, so the activity sees a full press of the back key.
				screens.peek().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				screens.peek().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (w[0].equals("type") && v instanceof EditText)
				((EditText) v).setText(w.length > 2 ? w[2] : "");
			else if (w[0].equals("click") && v != null)
				click(v);
			else
				System.out.println("? click ID|TEXT | type ID TEXT | back | quit");
			// follow runs after every command, including unknown ones.
			follow();
		}
		server.stop();
	}

	/** Puts each started screen on top and takes finished ones off, then prints the top screen. */
	private void follow() throws Exception {
		while (!screens.isEmpty()) {
			// Each pass settles first, so that starts and finishes caused by the previous step are
			// seen.
			AppTestCase.settle();
			ActivityController<? extends Activity> top = screens.peek();
			IntentForResult it = shadowOf(top.get()).getNextStartedActivityForResult();
			// An intent with no component, such as a call or a web address, is printed instead of
			// being opened as a screen.
			if (it != null && it.intent.getComponent() == null)
				System.out.println("  -- started " + it.intent.toUri(0));
			else if (it != null) {
				Class<? extends Activity> cls = Class.forName(it.intent.getComponent().getClassName()).asSubclass(Activity.class);
				// The covered screen is paused and stopped before the new one is built.
				top.pause().stop();
				// FLAG_ACTIVITY_CLEAR_TOP: the screen of that class and those above it close
				boolean clear = (it.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
						&& screens.stream().anyMatch(c -> c.get().getClass() == cls);
				// Screens are popped and destroyed until one of that class has been popped;
				// anyMatch guarantees the loop stops before the stack is empty.
				while (clear)
					clear = screens.pop().destroy().get().getClass() != cls;
				// A screen that finished while starting the next one is dropped instead of being
				// kept below it, e.g. a screen that closes itself when it opens another.
				if (!screens.isEmpty() && finished(screens.peek().get()))
					screens.pop().destroy();
				screens.push(Robolectric.buildActivity(cls, it.intent).setup());
				// The request is stored under the new screen, so its result can be handed back
				// when that screen finishes.
				requests.put(screens.peek().get(), it);
			} else if (finished(top.get())) {
				screens.pop().pause().stop().destroy();
				if (screens.isEmpty())
					break;
				screens.peek().restart();
				IntentForResult asked = requests.remove(top.get());
				// Only requests with a request code of 0 or more get a result, since a plain
				// startActivity records -1. The result arrives between restart and resume, the
				// order in which the platform delivers onActivityResult before onResume.
				if (asked != null && asked.requestCode >= 0)
					shadowOf(screens.peek().get()).receiveResult(asked.intent, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
				screens.peek().resume();
			} else
				break;
		}
		if (screens.isEmpty()) {
			System.out.println("== no screen left");
			return;
		}
		System.out.println("== " + screens.peek().get().getClass().getSimpleName());
		Map<String, View> roots = roots();
		// The screen is printed first even though roots() lists the topmost view first.
		for (String shows : List.of("screen", "dialog", "popup"))
			if (roots.containsKey(shows)) {
				if (!shows.equals("screen"))
					System.out.println("  -- " + shows);
				print(roots.get(shows), "  ");
			}
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
		// Reset so that each toast is printed only once.
		ShadowToast.reset();
	}

	/** Whether the screen finished, itself or through its tab page (the platform's finishFromChild, which Robolectric's finish skips). */
	private static boolean finished(Activity a) {
		// For a tab screen, the current tab page finishing counts as well.
		return a.isFinishing() || a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null
				&& ((ActivityGroup) a).getCurrentActivity().isFinishing();
	}

	/** What shows on the top screen, topmost first: its dialog, a popup, the screen. */
	private Map<String, View> roots() {
		Map<String, View> roots = new LinkedHashMap<>();
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog belonging to the top screen or its tab page is shown; the latest dialog
		// may belong to a screen further down.
		if (d != null && d.isShowing() && onTop(d.getContext()))
			roots.put("dialog", d.getWindow().getDecorView());
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (p != null && p.isShowing() && onTop(p.getContentView().getContext()))
			roots.put("popup", p.getContentView());
		roots.put("screen", screens.peek().get().getWindow().getDecorView());
		return roots;
	}

	/** Whether the context is the top screen or its tab page. */
	private boolean onTop(Context c) {
		// Context wrappers are unwrapped until an Activity, or a context that wraps nothing, is
		// reached.
		while (!(c instanceof Activity) && c instanceof ContextWrapper)
			c = ((ContextWrapper) c).getBaseContext();
		Activity top = screens.peek().get();
		return c == top || top instanceof ActivityGroup && c == ((ActivityGroup) top).getCurrentActivity();
	}

	/** The view with this id or text, in the dialog or popup first. */
	private View find(String name) {
		// getIdentifier gives 0 when no id has that name; then only a text match can succeed.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
		// Reset on every search, so click never uses a row found by an earlier command.
		list = null;
		for (View root : roots().values()) {
			View v = find(root, id, name);
			if (v != null)
				return v;
		}
		return null;
	}

	private View find(View v, int id, String name) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// && binds before ||: a view matches by its id, or as a TextView whose trimmed text equals
		// the name.
		if (id != 0 && v.getId() == id || v instanceof TextView && name.equals(((TextView) v).getText().toString().trim()))
			return v;
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> av = (AdapterView<?>) v;
			for (int i = 0; i < av.getCount(); i++) {
				View hit = find(row(av, i), id, name);
				if (hit != null) {
					// The innermost list is kept: a nested list sets list first as the hit returns
					// outward, and the outer lists then leave it unchanged.
					if (list == null) {
						list = av;
						item = i;
					}
					return hit;
				}
			}
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), id, name);
				if (hit != null)
					return hit;
			}
		return null;
	}

	/** A tap on v: the nearest clickable view that holds it, else the item of its list or grid. */
	private void click(View v) {
		View p = v;
		// Climbs to the nearest clickable ancestor but stops below the list, so a row's own
		// listener wins and a plain row goes to performItemClick.
		while (!p.isClickable() && p.getParent() instanceof View && p.getParent() != list)
			p = (View) p.getParent();
		if (p.isClickable() || list == null)
			p.performClick();
		else
			list.performItemClick(p, item, list.getItemIdAtPosition(item));
	}

	/** The row at position i: the one laid out, or the adapter's. */
	private static View row(AdapterView<?> av, int i) {
		int first = av.getFirstVisiblePosition();
		// Positions outside the laid-out window get a new view from the adapter; it can be
		// searched and printed but is not attached to the list.
		return i >= first && i < first + av.getChildCount() ? av.getChildAt(i - first) : av.getAdapter().getView(i, null, av);
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// an empty field shows its hint; a clickable image or button without text, its id
		CharSequence t = v instanceof EditText && ((TextView) v).length() == 0 ? "(" + ((TextView) v).getHint() + ")"
				: v instanceof TextView ? ((TextView) v).getText() : "";
		// A view is printed when it has text, or when it is a clickable leaf with an id; its id
		// name is shown in brackets.
		if (t.length() > 0 || v.isClickable() && v.getId() > 0 && !(v instanceof ViewGroup))
			System.out.println((indent + (v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "") + t).stripTrailing());
		// The rows of a list or grid are printed under "#position" headings, indented one step
		// further.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
			for (int i = 0; i < ((AdapterView<?>) v).getCount(); i++) {
				System.out.println(indent + "#" + i);
				print(row((AdapterView<?>) v, i), indent + "  ");
			}
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
