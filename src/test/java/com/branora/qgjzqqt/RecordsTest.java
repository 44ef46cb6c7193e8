package com.branora.qgjzqqt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.branora.hbjzqqt.R;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import android.app.TabActivity;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = {RecordsTest.RealTabHost.class, RecordsTest.RealTabSpec.class, RecordsTest.RealTabActivity.class, RecordsTest.RealActivityGroup.class, RecordsTest.TabPages.class})
public class RecordsTest extends AppTestCase {
	/** 用平台自己的TabHost/TabActivity（Robolectric自带的替身不建标签页也不启动其页面） */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** 平台的LocalActivityManager要真正的ActivityThread：这里由Robolectric建出标签页的页面 */
	@Implements(LocalActivityManager.class)
	public static class TabPages {
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.create().start().postCreate(null).resume().get();
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}

	/** 从首页功能格进入第fn项功能 */
	static Activity open(String parent, String pwd, int fn, Class<? extends Activity> cls) {
		FamilyLoveActivity home = next(login(parent, pwd), FamilyLoveActivity.class);
		GridView grid = home.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (("" + fn).equals(a.getItem(i)))
				grid.performItemClick(null, i, i);
		return next(home, cls);
	}

	@Test
	public void explore() {
		RecordActivity r = (RecordActivity) open(PARENT, PASSWORD, 6, RecordActivity.class);
		Activity cur = r.getLocalActivityManager().getCurrentActivity();
		ListView lv = cur.findViewById(R.id.listview);
		for (int k = 0; k < 6; k++) {
			System.out.println("COUNT " + lv.getAdapter().getCount() + " footers " + lv.getFooterViewsCount() + " child " + lv.getChildCount() + " h " + lv.getHeight() + " first " + lv.getFirstVisiblePosition() + " toast " + ShadowToast.getTextOfLatestToast());
			idle();
			try { Thread.sleep(300); } catch (Exception e) {}
		}
		lv.setSelection(lv.getAdapter().getCount() - 1);
		for (int k = 0; k < 6; k++) {
			System.out.println("COUNT " + lv.getAdapter().getCount() + " footers " + lv.getFooterViewsCount() + " child " + lv.getChildCount() + " h " + lv.getHeight() + " first " + lv.getFirstVisiblePosition() + " toast " + ShadowToast.getTextOfLatestToast());
			idle();
			try { Thread.sleep(300); } catch (Exception e) {}
		}
		lv.setSelection(lv.getAdapter().getCount() - 1);
		for (int k = 0; k < 6; k++) {
			System.out.println("COUNT " + lv.getAdapter().getCount() + " footers " + lv.getFooterViewsCount() + " child " + lv.getChildCount() + " h " + lv.getHeight() + " first " + lv.getFirstVisiblePosition() + " toast " + ShadowToast.getTextOfLatestToast());
			idle();
			try { Thread.sleep(300); } catch (Exception e) {}
		}
	}
}
