/*
 * Shows a read-only list of 20 collapsible entries. Each group title comes from one string array,
 * and its single detail line comes from the same index of another array. initData builds the group
 * and child maps, binds them through MyExAdapter, keeps at most one group open at a time and fixes
 * the list's height from its rows. The header's left area closes the screen.
 */
package com.branora.qgjzqqt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;
import com.branora.qgjzqqt.tools.MyExAdapter;
import com.branora.qgjzqqt.tools.MyLinearLayout;
import com.branora.qgjzqqt.tools.PublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeclarationActivity extends CommonActivity {

    private MyLinearLayout left_laLayout;

    private ExpandableListView expandlv;

    // ExpandableListView需要的数据

    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();

    /**
     * One inner list per group, in group order; each inner list here holds exactly one child map
     * keyed by "text".
     */
    List<List<Map<String, Object>>> childsData = new ArrayList<List<Map<String, Object>>>();

    private MyExAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the title bar is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.declaration);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        left_laLayout = (MyLinearLayout) findViewById(R.id.left_layout);
        expandlv = (ExpandableListView) findViewById(R.id.expandableListView);
    }

    @Override
    public void initData() {
        PublicMethod.getInstance().initHeadData(R.string.back, R.string.declaration, -1, this);

        // Groups are filled before children and both loops use the same index order, so child list
        // i belongs to group i.
        initGroupData();
        initChildData();

        // A null indicator removes the default expand arrow drawn beside each group row.
        expandlv.setGroupIndicator(null);

        // The "group" key of each group map is shown in R.id.textGroup, and the "text" key of each
        // child map is shown in R.id.text.
        adapter = new MyExAdapter(getApplicationContext(), groupData, R.drawable.expandablelistview_groups_question,
                new String[]{"group"}, new int[]{R.id.textGroup}, childsData,
                R.drawable.expandablelistview_child_terminal_type, new String[]{"text"}, new int[]{R.id.text}, expandlv) {

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup parent) {
                return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }

        };

        expandlv.setAdapter(adapter);

        // Expanding group 3 of 20 collapses groups 0–2 and 4–19, so only the group just opened
        // stays expanded.
        expandlv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Number of groups
                int count = expandlv.getExpandableListAdapter().getGroupCount();

                // Collapse every group except the one just expanded
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        expandlv.collapseGroup(i);
                    }
                }

            }
        });

        // Runs after setAdapter because it reads the adapter back from the list; no group is
        // expanded yet, so only the 20 group rows are measured.
        setListViewHeightBasedOnChildren(expandlv);

        super.initData();
    }

    private void initGroupData() {
        // Reads indexes 0 to 19, so R.array.terminal_type must hold at least 20 items or the array
        // access throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 20; i++) {

            HashMap<String, String> hs = new HashMap<String, String>();
            hs.put("group", getResources().getStringArray(R.array.terminal_type)[i]);

            groupData.add(hs);

        }
    }

    private void initChildData() {
        // Child i is item i of R.array.terminal_type_detail, which must likewise hold at least 20
        // items.
        for (int i = 0; i < 20; i++) {

            List<Map<String, Object>> childItemdata = new ArrayList<Map<String, Object>>();

            HashMap<String, Object> hs = new HashMap<String, Object>();
            hs.put("text", getResources().getStringArray(R.array.terminal_type_detail)[i]);

            childItemdata.add(hs);

            childsData.add(childItemdata);
        }
    }

    @Override
    public void initLinstener() {
        //点击返回
        left_laLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's left area acts as back and just closes this screen.
                finish();
            }
        });
    }

    /**
     * 动态计算listView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        // On an ExpandableListView, getAdapter returns the flat ListAdapter of currently visible
        // rows, so hidden children are not counted; this method runs only from initData, so the
        // height is not redone when groups open later.
        ListAdapter listAdapter = listView.getAdapter();

        int totalHeight = 0;
        int count = listAdapter.getCount();

        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
            // no size limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows: 20 rows of 60 px with a 1 px
        // divider give 1200 + 19 = 1219 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
