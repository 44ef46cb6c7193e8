package com.branora.qgjzqqt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.MySlipSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MessageTest extends AppTestCase {
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	static boolean on(View v) {
		try {
			Field f = MySlipSwitch.class.getDeclaredField("isSwitchOn");
			f.setAccessible(true);
			return f.getBoolean(v);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static final int[] SW = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4, R.id.switch5, R.id.switch6, R.id.switch7,
			R.id.switch8, R.id.switch9, R.id.switch10, R.id.switch11, R.id.switch12, R.id.switch13, R.id.switch14, R.id.switch15};

	static String states(MessageActivity m) {
		StringBuilder s = new StringBuilder();
		for (int id : SW)
			s.append(on(m.findViewById(id)) ? 1 : 0);
		return s.toString();
	}

	@Test
	public void explore() {
		MessageActivity m = AppsTest.open(12, MessageActivity.class);
		waitFor(() -> states(m).contains("1"));
		System.out.println("MSG " + states(m));
		tap(m.findViewById(R.id.switch1));
		tap(m.findViewById(R.id.switch7));
		tap(m.findViewById(R.id.switch15));
		System.out.println("MSG " + states(m) + " server " + com.branora.qgjzqqt.utils.HttpUtil.getInstance().dataRequest(17));
		MessageActivity m2 = Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitFor(() -> states(m2).contains("1"));
		System.out.println("MSG2 " + states(m2));

		PhraseActivity p = Robolectric.buildActivity(PhraseActivity.class).setup().get();
		ListView lv = p.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		System.out.println("PH " + lv.getAdapter().getCount() + " " + lv.getAdapter().getItem(1));
		lv.performItemClick(null, 5, 5);
		Intent it = shadowOf(p).getNextStartedActivityForResult().intent;
		EditTextActivity ed = Robolectric.buildActivity(EditTextActivity.class, it).setup().get();
		System.out.println("ED " + text(ed, R.id.edittext) + "|" + text(ed, R.id.head_context));
		type(ed, R.id.edittext, "周末去公园");
		click(ed, R.id.right_layout);
		shadowOf(p).receiveResult(it, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals("登录成功"));
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + com.branora.qgjzqqt.utils.HttpUtil.getInstance().dataRequest(6));
	}
}
