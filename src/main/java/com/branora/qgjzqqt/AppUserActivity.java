/*
 * Shows a paged list of app-use records, one app name and date per row. initData starts a
 * background load of records 1–10. Each scroll to the bottom of a list taller than the screen
 * shifts the window by ten and loads again. onPostExecute appends rows, shows errors, detects the
 * end and allows the next load. needLoad is cleared before a scroll-started load and set only in
 * onPostExecute, so a scroll cannot start a second load while one is running. lastDataSize and
 * isLastData stop requests once a load adds nothing.
 */
package com.branora.qgjzqqt;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.AppUsedRecord;
import com.branora.qgjzqqt.bean.InitData;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.PublicMethod;
import com.branora.qgjzqqt.utils.ErrorCode;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用查询—>应用使用查询
 */
public class AppUserActivity extends CommonActivity implements AbsListView.OnScrollListener {

    private List<Map<String, String>> listViewdatas = new ArrayList<Map<String, String>>();
    private ListView listView;
    private SimpleAdapter adapter;
    private ProgressDialog pd;

    /**
     * Loading footer: added on scroll only when the permanent footer is the only one, and removed
     * after each load.
     */
    private View footerView;

    private int lastDataSize = 0; //判断是否最后一条数据
    private boolean needLoad = false; //是否可以加载数据,初始化为false，数据加载完成后才设为true
    private boolean isLastData = false; //是否已无更多数据
    private int lastBegin;//历史记录起始条
    private int lastEnd;//历史记录结束条
    private AppUsedRecord appUsedRecord;
    private boolean isOnpause = false; //控制如果跳到其它页面则不弹出提示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_user);
        // initData uses listView and footerView, so this method has to run before it.
        listView = (ListView) findViewById(R.id.listview);
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_page_load, null); //设置footerView,在滑动到最后时显示
        super.initLayout();
    }

    @Override
    public void initLinstener() {
        super.initLinstener();
    }

    @Override
    public void initData() {
        pd = PublicMethod.getProgressDialog(this);
        appUsedRecord = new AppUsedRecord();
        adapter = new SimpleAdapter(this, listViewdatas, R.layout.item4appsearch, new String[]{"appName", "time"}, new int[]{R.id.appName, R.id.time});
        listView.setOnScrollListener(this);

        // Added before setAdapter, which older Android versions require for footers; it also makes
        // getFooterViewsCount read 1 while no load is showing.
        View listFootView = LayoutInflater.from(this).inflate(R.layout.listview_page_load_tem, null);
        listView.addFooterView(listFootView); //先添加一个listFootView
        listView.setAdapter(adapter);
        // The first window is records 1–10; every bottom scroll adds 10 to both ends, giving
        // 11–20, 21–30 and so on.
        lastBegin = 1;
        lastEnd = 10;
        //先加载前10条记录
        MyAsyncTask task = new MyAsyncTask();
        task.execute("");


    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滚动到底部
        if (firstVisibleItem + visibleItemCount == view.getCount() && needLoad && !isLastData && visibleItemCount < totalItemCount) {
            needLoad = false;
            if (listView.getFooterViewsCount() == 1) {
                listView.addFooterView(footerView); //加载时显示footerView
            }
            lastBegin = lastBegin + 10;
            lastEnd = lastEnd + 10;
            MyAsyncTask task = new MyAsyncTask();
            task.execute("");
        } else if (firstVisibleItem + visibleItemCount != view.getCount()) {
            isLastData = false;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void onPause() {
        isOnpause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears the record set at index 0, the one onPostExecute reads, once the screen stops.
        appUsedRecord.getData(0).clearAll();
        super.onStop();
    }

    @Override
    protected void onStart() {
        InitData.experienceFlag =true;
        super.onStart();
    }

    class MyAsyncTask extends AsyncTask<String, Integer, Integer> {//更新UI的进程

        @Override
        protected Integer doInBackground(String... params) {
            // Runs off the UI thread; onPostExecute takes a negative result as an error code and
            // anything else as success.
            return InitData.appUsedRecordData(AppUserActivity.this, lastBegin, lastEnd);
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result < 0) {
                Toast.makeText(getApplicationContext(), ErrorCode.toString(result), Toast.LENGTH_LONG).show();
                if (result == -690) {
                    finish();
                }
                // 窗口退回，下次滑到底重新请求这十条
                lastBegin = lastBegin - 10;
                lastEnd = lastEnd - 10;
            } else {
                // Index 0 pairs with appUsedRecordData above; the install screen reads index 1.
                AppUsedRecord.AppUsedRecordData appData = appUsedRecord.getData(0);
                DateFormat df = new SimpleDateFormat("yy-MM-dd");
                for (int i = 0; i < appData.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("appName", appData.getName(i));
                    try {
                        // Keeps only the date: parse stops after the yy-MM-dd part, so 2015-03-08
                        // 12:30 is shown as 15-03-08. On a parse failure the row is still added,
                        // without a time.
                        map.put("time", df.format(df.parse(appData.getTime(i))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    listViewdatas.add(map);
                }

            }

            // Reached on both success and error, so the dialog and the loading footer are cleared
            // in either case.
            pd.dismiss();
            adapter.notifyDataSetChanged();
            listView.removeFooterView(footerView);//最后把footerView移除

            // The end is reached when a load leaves the row count unchanged, for example 30 before
            // and 30 after. A count of 0 is never treated as the end. A failed load leaves the
            // count unchanged too: loading then waits until the list is scrolled away from the
            // bottom, without the toast.
            if (lastDataSize == adapter.getCount() && lastDataSize != 0) {
                isLastData = true;
            } else {
                lastDataSize = adapter.getCount();
            }

            // Only a successful load shows the end toast, and not the first time after a pause;
            // skipping it resets isOnpause.
            if (isLastData && result >= 0) {
                if (!isOnpause) {
                    Toast.makeText(getApplicationContext(), R.string.nomoreData, Toast.LENGTH_SHORT).show();
                } else {
                    isOnpause = false;
                }
            }
            // Re-enabled after errors too. The window was moved back, so the next load asks for
            // the same ten again.
            needLoad = true;
        }
    }
}
