/*
 * Keeps app-wide static configuration: the home and watch menu tables as resource arrays, screen
 * metrics cached by init, the SQL and column names for the TIME_BUCKET table with its day-type
 * codes, and lookup maps for terminal drawables and relation codes. Every member is static and the
 * constructor stores nothing, so callers read the fields directly. init(Activity) must run before
 * the screen fields or the getSBarH fallback are read, because until then they hold 0.
 */
package com.branora.qgjzqqt.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.AppActivity;
import com.branora.qgjzqqt.AreaWarmingActivity;
import com.branora.qgjzqqt.CallinActivity;
import com.branora.qgjzqqt.ContactsActivity;
import com.branora.qgjzqqt.GpsPositioningActivity;
import com.branora.qgjzqqt.KeyNumberActivity;
import com.branora.qgjzqqt.MenuSettingActivity;
import com.branora.qgjzqqt.MessageActivity;
import com.branora.qgjzqqt.NetworkActivity;
import com.branora.qgjzqqt.PhraseActivity;
import com.branora.qgjzqqt.QuickPositioningActivity;
import com.branora.qgjzqqt.RecordActivity;
import com.branora.qgjzqqt.RouteActivity;
import com.branora.qgjzqqt.SilentActivity;
import com.branora.qgjzqqt.TimingActivity;
import com.branora.qgjzqqt.WatchActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 存放菜单名称，图标等信息
 */
public class Configure {

    /**
     * Screen height, width and density stay 0 until init fills them from the default display. Once
     * all three are non-zero, init recomputes nothing.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static float screenDensity = 0;

    /**
     * Grid cell size in pixels, derived in init from density. Both stay 0 until init runs.
     */
    public static float gridItemHeight = 0;
    public static float gridItemWidth = 0;

    public static final int VERSION = 2;
    public static int FUCTIN_ID = 0;
    /** 首页菜单图标 */
    public static int[] image = { R.drawable.icon_ksdw, R.drawable.icon_gps,
            R.drawable.icon_dsdw, R.drawable.icon_ljcx, R.drawable.icon_qybj,
            R.drawable.icon_skjm, R.drawable.icon_jlcx, R.drawable.icon_qqhm,
            R.drawable.icon_hrsz, R.drawable.icon_hpcx, R.drawable.icon_yycx,
            R.drawable.icon_wlgl, R.drawable.icon_xxsz, R.drawable.icon_cydy,
            R.drawable.icon_gdgn};

    /**
     * watchImage, watchText and redirect_url are parallel by index, 15 entries each, so one watch menu
     * item is the same index in all three; reorder them together.
     */
    public static int[] watchImage = {
            R.drawable.icon_gps, R.drawable.icon_ksdw,
            R.drawable.icon_ksdw_01,R.drawable.icon_dsdw,
            R.drawable.icon_qybj,R.drawable.icon_ljcx,R.drawable.icon_hrsz,
            R.drawable.icon_qqhm,R.drawable.icon_skjm,
            R.drawable.icon_hpcx,R.drawable.icon_yjsj ,R.drawable.icon_yjjt
            ,R.drawable.icon_xhh,R.drawable.icon_xxsz,R.drawable.icon_bbzl};

    /**
     * Index i here labels the icon at watchImage[i] and the page at redirect_url[i].
     */
    public static int[] watchText = { R.string.imad_location,
            R.string.quick_location,
            R.string.dsdw, R.string.nz, R.string.area_waring,
            R.string.way_search, R.string.callin_set,R.string.familyNum,
            R.string.class_silent, R.string.txl, R.string.yjsj,
            R.string.yjjt, R.string.xhh, R.string.xxsz, R.string.bbzl};

    /**
     * Holds only WatchActivity.class. Unlike redirectActivity, it has one entry rather than one
     * per menu item.
     */
    public static Object[] redirectActivity_watch = {WatchActivity.class};

    /** 手表应用说明页面的url */
    public static String[] redirect_url = {
            "file:///android_asset/watch/ljdw.html",
            "file:///android_asset/watch/ksdw.html",
            "file:///android_asset/watch/dsdw.html",
            "file:///android_asset/watch/nz.html",
            "file:///android_asset/watch/qygj.html",
            "file:///android_asset/watch/ljcx.html",
            "file:///android_asset/watch/hrhm.html",
            "file:///android_asset/watch/qqhm.html",
            "file:///android_asset/watch/skjm.html",
            "file:///android_asset/watch/txl.html",
            "file:///android_asset/watch/yjsj.html",
            "file:///android_asset/watch/yjjt.html",
            "file:///android_asset/watch/xhh.html",
            "file:///android_asset/watch/xxsz.html",
            "file:///android_asset/watch/bbzl.html" };

    /** 首页未选中菜单图标 */
    public static int[] imageun = { R.drawable.icon_ksdw_un, R.drawable.icon_gps_un,
            R.drawable.icon_dsdw_un, R.drawable.icon_ljcx_un,
            R.drawable.icon_qybj_un, R.drawable.icon_skjm_un,
            R.drawable.icon_jlcx_un, R.drawable.icon_qqhm_un,
            R.drawable.icon_hrsz_un, R.drawable.icon_hpcx_un,
            R.drawable.icon_yycx_un, R.drawable.icon_wlgl_un,
            R.drawable.icon_xxsz_un, R.drawable.icon_cydy_un};
    /** 首页菜单名 */
    public static int[] text = {R.string.fast_location, R.string.GPS_location,
            R.string.timing_location, R.string.way_search, R.string.area_waring,
            R.string.class_silent, R.string.record_search,
            R.string.familyNum,R.string.callin_set,R.string.hpcx,R.string.yycx,
            R.string.network, R.string.messageset, R.string.frequentlyPhrases,
            R.string.morefunc};

    /** 菜单对应的Activity */
    public static Object[] redirectActivity = {QuickPositioningActivity.class,
            GpsPositioningActivity.class, TimingActivity.class,
            RouteActivity.class, AreaWarmingActivity.class,
            SilentActivity.class, RecordActivity.class, KeyNumberActivity.class,
            CallinActivity.class,ContactsActivity.class, AppActivity.class,
            NetworkActivity.class, MessageActivity.class,
            PhraseActivity.class, MenuSettingActivity.class};

    /** 默认定位点 */
    public static GeoPoint fujianGeo = new GeoPoint(26033333, 119316666);


    public static String DBName = "fjjzqqt";

    /** 时间段table */
    public static String TABLE_TIME_BUCKET = "TIME_BUCKET";

    /**
     * id and the five column names after it are plain static Strings. CREATE_TIME_BUCKET
     * concatenates them once during class initialization, in declaration order, so reassigning one
     * later does not change that SQL. The built statement reads CREATE TABLE TIME_BUCKET(id
     * INTEGER PRIMARY KEY,type VARCHAR(20),create_time NOT NULL,...), and SQLite accepts
     * create_time there with no declared type.
     */
    public static String id = "id";
    /** 时间的 类型 */
    public static String type = "type";

    /** 时间创建时间 */
    public static String create_time = "create_time";

    /** 时间段显示类型 */
    public static String period_type = "period_type";

    /** 时间区间 */
    public static String time_bucket = "time_bucket";

    /** 是否开启了限制时间段 */
    public static String switchstate = "switchstate";

    /** 创建时间段表sql */
    public static final String CREATE_TIME_BUCKET = "CREATE TABLE "
            + TABLE_TIME_BUCKET + "(" + id + " INTEGER PRIMARY KEY," + type
            + " VARCHAR(20)," + create_time + " NOT NULL," + period_type
            + " INTEGER NOT NULL," + time_bucket + " VARCHAR(15) NOT NULL,"
            + switchstate + " INTEGER NOT NULL);";
    /** 删除表 */
    public static final String SQL_DELETE_TIME_BUCKET = "DROP TABLE "
            + TABLE_TIME_BUCKET;

    /* 时间列表标志 具体: “0”代表当天，“1”代表工作日，“2”代表每天，”3“代表自定义时间 */

    /**班级禁用时间标志 */
    public static final String LISTVIEW_TIME_TAG = "1";

    /**当天 */
    public static final String CURRENT_DAY = "0";
    /**工作日，周一到周五 ， */
    public static final String WORK_DAY = "1";
    /**每天 */
    public static final String EVERY_DAY = "2";
    /**自定义日期  */
    public static final String CUSTOM_DAY = "3";

    /**
     * Takes an Activity but does nothing with it. All state here is static, and init(Activity) is
     * what loads the screen values.
     */
    public Configure(Activity context) {
    }

    /**
     * Reads display metrics once and derives grid cell sizes from density. Repeated calls are
     * cheap because the block only runs while one of the three values is still 0, so the first
     * caller's metrics, including its width and height for that orientation, are kept.
     */
    public static void init(Activity context){
        if (screenDensity == 0 || screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            // getMetrics fills dm in place. heightPixels and widthPixels are pixels, and density
            // is the dp-to-pixel scale.
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenDensity = dm.density;
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;

            // A fixed 113.2 by 91.2 dp cell converted to pixels: density 2.0 gives 226.4 and
            // 182.4, and density 1.5 gives 169.8 and 136.8.
            gridItemHeight = (float) (screenDensity * 113.2);
            gridItemWidth =  (float) (screenDensity * 91.2);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param act
     * @return
     */
    public static int getStaticBarHeight(Activity act) {
        // The decor view's visible display frame starts just below the status bar, so its top edge
        // in pixels is returned as the bar height.
        Rect frame = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 系统默认获取状态栏高度
     *
     * @param activity
     * @return
     */
    public static int getSBarH(Activity activity) {
        int sbar = 0;
        try {
            // Looks up the platform dimension class by name and reads its public status_bar_height
            // field through reflection. The field holds a resource id, which is turned to text,
            // parsed back to int, then resolved to pixels with this activity's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
            sbar = activity.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e1) {
            // Any failure along that chain, such as the class or field being absent, lands here.
            // The fallback is 47 dp scaled by the cached density and truncated, so 47 × 1.5 = 70.5
            // gives 70. If init has not run, screenDensity is 0 and this returns 0.
            sbar = (int) (47.0f * screenDensity);
        }
        return sbar;
    }

    /**
     * 获取终端图标
     */
    public static Map<String, Integer> getTerminalImg(){
        // Builds a new HashMap on every call, so callers may change the result freely. Keys are
        // terminal model strings matched exactly, case and spaces included. There are 30 entries,
        // and get returns null for any key not listed.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("728", R.drawable.specify_728);
        map.put("GI", R.drawable.gi);
        map.put("G06", R.drawable.g06);
        map.put("DZ-01", R.drawable.dz_01);
        map.put("DR-05", R.drawable.dr_05);
        map.put("DR-02", R.drawable.dr_02);
        map.put("A206", R.drawable.a206);
        map.put("GII", R.drawable.gii);
        map.put("LII", R.drawable.lii);
        map.put("M66", R.drawable.m66);
        map.put("N61", R.drawable.n61);
        map.put("PG-01", R.drawable.pg_01);
        map.put("PG-03", R.drawable.pg_03);
        map.put("Q6", R.drawable.q6);
        map.put("REDGOO-L168", R.drawable.redgoo_l168);
        map.put("SSX100", R.drawable.ssx100);
        map.put("SSX108", R.drawable.ssx108);
        map.put("SSX388", R.drawable.ssx388);
        map.put("T86", R.drawable.t86);
        map.put("TD866", R.drawable.td866);
        map.put("TD866-RF", R.drawable.td866_rf);
        map.put("TD868", R.drawable.td868);
        map.put("TF-01", R.drawable.tf_01);
        map.put("TEMP", R.drawable.temp);
        map.put("VOLLO-VK202", R.drawable.vollo_vk202);
        map.put("XH-I310", R.drawable.xh_i310);
        map.put("Z9000", R.drawable.z9000);
        map.put("ZLT2822", R.drawable.zlt2822);

        // These last two keys map to the app and watch drawables rather than to an image named
        // after the key.
        map.put("APP", R.drawable.app);
        map.put("PAMAFONE Q3", R.drawable.watch);

        return map;
    }

    //构造关系图谱
    public static Map<String, String> getRelationData() {
        // LinkedHashMap keeps insertion order, so iteration yields "1" first, then the nine male
        // codes, the nine female codes, and "99" last, for 20 entries. The two helper maps share
        // no key, so putAll overwrites nothing. Keys are Strings, so lookups need "11", not 11.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("1", "本人");
        data.putAll(getMaleRelationData());	//男
        data.putAll(getFemaleRelationData());	//女
        data.put("99", "其他");
        return data;
    }

    //构造关系图谱
    public static Map<String, String> getMaleRelationData() {
        // Returns a fresh nine-entry map on each call, in the order the entries are put, so
        // getRelationData can merge it without affecting other callers.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("11", "丈夫");
        data.put("20", "儿子");
        data.put("41", "孙子");
        data.put("43", "外孙子");
        data.put("51", "父亲");
        data.put("61", "祖父");
        data.put("63", "外祖父");
        data.put("71", "哥哥");
        data.put("73", "弟弟");
        return data;
    }

    //构造关系图谱
    public static Map<String, String> getFemaleRelationData() {
        // A fresh nine-entry ordered map like the male one. None of its keys appear in
        // getMaleRelationData.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("12", "妻子");
        data.put("30", "女儿");
        data.put("42", "孙女");
        data.put("44", "外孙女");
        data.put("52", "母亲");
        data.put("62", "祖母");
        data.put("64", "外祖母");
        data.put("75", "姐姐");
        data.put("77", "妹妹");
        return data;
    }
}
