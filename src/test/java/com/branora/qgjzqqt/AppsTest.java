package com.branora.qgjzqqt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.branora.hbjzqqt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@Config(shadows = {AppsTest.Host.class, AppsTest.Spec.class, AppsTest.Tabs.class, AppsTest.Group.class, AppsTest.Pages.class})
public class AppsTest extends AppTestCase {
	/** 用平台自己的TabHost/TabActivity，标签页的页面由Robolectric建出 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class Pages {
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}

	/** 登录后从首页功能格打开第fn项功能 */
	static <T extends Activity> T open(int fn, Class<T> cls) {
		FamilyLoveActivity home = next(login(PARENT, PASSWORD), FamilyLoveActivity.class);
		GridView grid = home.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (("" + fn).equals(a.getItem(i)))
				grid.performItemClick(null, i, i);
		return next(home, cls);
	}

	static String rows(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o != null) s.append(o).append(";");
		}
		return s.toString();
	}

	@Test
	public void explore() {
		AppActivity app = open(10, AppActivity.class);
		Activity cur = app.getLocalActivityManager().getCurrentActivity();
		System.out.println("CUR " + cur);
		ListView lv = cur.findViewById(R.id.listview);
		for (int k = 0; k < 10; k++) { idle(); System.out.println("N " + lv.getAdapter().getCount() + " first " + lv.getFirstVisiblePosition() + " child " + lv.getChildCount()); try { Thread.sleep(100); } catch (Exception e) {} }
		for (int j = 0; j < 3; j++) {
		System.out.println("H " + lv.getHeight() + " child " + lv.getChildCount() + " first " + lv.getFirstVisiblePosition());
		lv.setSelection(lv.getAdapter().getCount() - 1);
		for (int k = 0; k < 5; k++) { idle(); try { Thread.sleep(200); } catch (Exception e) {} }
		System.out.println("ROWS " + rows(lv) + " toast " + ShadowToast.getTextOfLatestToast());
		}
		app.getTabHost().setCurrentTab(1);
		cur = app.getLocalActivityManager().getCurrentActivity();
		System.out.println("CUR " + cur);
		ListView lv2 = cur.findViewById(R.id.listview);
		waitFor(() -> lv2.getAdapter().getCount() > 1);
		System.out.println("ROWS " + rows(lv2));
		System.out.println("TAB " + ((TextView) app.getTabHost().getTabWidget().getChildAt(1).findViewById(R.id.tvTitle)).getText());
	}

	static String labels(GridView g) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getCount(); i++)
			s.append(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.ItemText)).getText()).append(",");
		return s.toString();
	}

	@Test
	public void exploreMenu() {
		org.robolectric.android.controller.ActivityController<FamilyLoveActivity> c = Robolectric.buildActivity(FamilyLoveActivity.class, shadowOf(login(PARENT, PASSWORD)).getNextStartedActivity()).setup();
		FamilyLoveActivity home = c.get();
		GridView grid = home.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		System.out.println("GRID " + labels(grid));
		int last = grid.getCount() - 1;
		grid.performItemClick(null, last, last);
		MenuSettingActivity ms = next(home, MenuSettingActivity.class);
		ListView lv = ms.findViewById(R.id.listview);
		idle();
		System.out.println("LV " + lv.getAdapter().getCount() + " child " + lv.getChildCount());
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			TextView t = r.findViewById(R.id.function_text);
			if (t != null) System.out.println("ROW " + t.getText() + " " + MessageTest.on(r.findViewById(R.id.slipBtn)) + " " + r.findViewById(R.id.slipBtn).isEnabled());
		}
		MessageTest.tap(lv.getChildAt(3).findViewById(R.id.slipBtn));
		ms.onBackPressed();
		c.pause().stop().restart().start().resume();
		idle();
		System.out.println("GRID " + labels(grid));
		System.out.println("ROWDB " + com.branora.qgjzqqt.tools.DBManager.getInstance(home).query(new com.branora.qgjzqqt.tools.Userentity(PARENT, PHONE_CHILD)).openMenuList);
	}
}
