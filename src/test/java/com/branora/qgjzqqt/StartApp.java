package com.branora.qgjzqqt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branora.server.AqqtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start (README): the server replacement on aqqt.port, then the manifest's launcher activity under
 * Robolectric; prints what the screen shows and takes a person's steps from standard input:
 * "click ID", "type ID TEXT", "back", "quit" (ID as in R.id).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private Activity current;

	@Test
	public void start() throws Exception {
		AqqtServer server = AqqtServer.start(Integer.getInteger("aqqt.port", 18080));
		System.setProperty("aqqt.url", server.getUrl());
		System.out.println("server replacement: " + server.getUrl());
		current = Robolectric.buildActivity(FamilyLoveActivity.class).setup().get();
		follow();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] w = line.trim().split("\\s+", 3);
			View v = w.length > 1 ? find(w[1]) : null;
			if (w[0].equals("back"))
				current.onBackPressed();
			else if (v == null)
				System.out.println("? click ID | type ID TEXT | back | quit");
			else if (w[0].equals("type"))
				((EditText) v).setText(w.length > 2 ? w[2] : "");
			else
				v.performClick();
			AppTestCase.waitFor(() -> true);
			Thread.sleep(500);
			AppTestCase.waitFor(() -> true);
			follow();
		}
		server.stop();
	}

	/** Opens what the screen started, and prints the screen, its dialog and its last toast. */
	private void follow() {
		for (Intent it; (it = shadowOf(current).getNextStartedActivity()) != null && it.getComponent() != null;) {
			try {
				current = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
			} catch (ClassNotFoundException e) {
				break;
			}
		}
		System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finished)" : ""));
		print(current.getWindow().getDecorView(), "  ");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getOwnerActivity() == current) {
			System.out.println("  -- dialog");
			print(d.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	private View find(String name) {
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() && id != 0 ? d.findViewById(id) : null;
		return v != null ? v : id == 0 ? null : current.findViewById(id);
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + (v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "") + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
