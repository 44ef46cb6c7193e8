/*
 * Adapter for DragGrid in which each list string is parsed as an index into the image and text
 * resource arrays, so list order is display order. DragGrid calls exchange when a drag finishes
 * shifting and sets the display flags before it refreshes. Each reorder or delete saves the list
 * to the "grid_sort" preference and, through saveMenu, to the user's database record. A deleted
 * entry is also appended to that record's closed-menu list.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.bean.User;
import com.branora.qgjzqqt.utils.SharePreferencesTool;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    public int[] image;// 图片的资源ID
    public int[] text;// 文字的资源ID
    private int startPosition;// 拖动起始位置
    private boolean isChange = false;// 角标图片显示标记
    private boolean ismoved;
    private boolean getView4firstItem = true;
    private List<String> lstDate;
    private DragGrid dragGrid;
    SharePreferencesTool sTool;

    public MyGridViewAdapter(Context mContext, List<String> list, int[] image, int[] text, DragGrid dragGrid) {
        this.image = image;
        this.text = text;
        this.context = mContext;
        sTool = new SharePreferencesTool(context);
        this.lstDate = list;
        this.dragGrid = dragGrid;
    }

    /**
     * Indexes image by the slot position itself, not by the index string stored at that slot.
     */
    public int getDrawble(int position) {
        return image[position];
    }

    public int getCount() {
        return lstDate.size();
    }

    public Object getItem(int position) {
        return lstDate.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The item is inserted before the old copy is removed. Example, [a,b,c,d] from 1 to 3:
     * inserting at 4 gives [a,b,c,d,b] and removing index 1 gives [a,c,d,b]. From 3 to 1:
     * inserting at 1 gives [a,d,b,c,d] and removing index 4 gives [a,d,b,c].
     */
    public void exchange(int startPosition, int endPosition) {
        Object startObject = getItem(startPosition);
        if (startPosition < endPosition) {
            lstDate.add(endPosition + 1, (String) startObject);
            lstDate.remove(startPosition);
        } else {
            lstDate.add(endPosition, (String) startObject);
            lstDate.remove(startPosition + 1);
        }
        notifyDataSetChanged();

        sTool.saveStringPreference("grid_sort", lstDate.toString());
        saveMenu(null);

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
        ImageView iv = (ImageView) view.findViewById(R.id.ItemImage);
        TextView tv = (TextView) view.findViewById(R.id.ItemText);
        // Every entry must parse as an int within the bounds of the image and text arrays,
        // otherwise this throws.
        iv.setImageResource(image[Integer.valueOf(lstDate.get(position))]);
        tv.setText(text[Integer.valueOf(lstDate.get(position))]);

        final ImageView delimg = (ImageView) view.findViewById(R.id.del_img);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Positions the delete icon from the configured cell size. Example: width 160 and height
        // 120 give left 106, top 18 and right 17.
        lp.setMargins((int) Configure.gridItemWidth * 5 / 8 + 6, (int) Configure.gridItemHeight / 10 + 6,
                (int) Configure.gridItemWidth / 9, 0);
        delimg.setLayoutParams(lp);
        setItemHeight(view);
        dragGrid.requestFocusFromTouch();

        // The last item never gets delete handling.
        if (position != getCount() - 1) {
            if (isChange && (position == startPosition)) {
                // While items are sliding the icon is hidden; a later refresh shows it.
                if (ismoved) {
                    delimg.setVisibility(View.INVISIBLE);
                } else {
                    delimg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Uses the position captured when the view was bound. Example: after a
                            // delete leaves 7 entries, the grid is resized to 3 rows.
                            String removed = lstDate.remove(position);
                            sTool.saveStringPreference("grid_sort", lstDate.toString());
                            saveMenu(removed);
                            resetgridViewHeight(dragGrid, (int) Math.ceil(lstDate.size() / 3.0));
                            notifyDataSetChanged();
                        }
                    });

                    delimg.setVisibility(View.VISIBLE);
                }
                // isChange stays true only on the first pass for position 0; every other case
                // clears it, so the icon is handled once.
                if ((position == 0) && getView4firstItem) {
                    isChange = true;
                } else {
                    isChange = false;
                }
                getView4firstItem = false;
                ismoved = false;
            }
        }
        return view;

    }

    private void setItemHeight(View v) {
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) Configure.gridItemHeight);
        v.setLayoutParams(param);
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public void setInitialPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setIsmoved(boolean ismoved) {
        this.ismoved = ismoved;
    }

    public void setGetView4firstItem(boolean getView4firstItem) {
        this.getView4firstItem = getView4firstItem;
    }

    /**
     * 首页从数据库重建功能格：新顺序存为当前子卡的开启菜单，删除的功能移入关闭菜单（同功能设置）
     */
    private void saveMenu(String removed) {
        User user = User.getInstance();
        // Only grids built from the exact Configure.text array, and only users with at least one
        // ter, update the database; the others rely on the preference alone.
        if (text != Configure.text || user.getTers() == null || user.getTers().isEmpty()) return;
        DBManager db = DBManager.getInstance(context);
        // The record is looked up by the user's fmobile and the selected child's ftmobile.
        Userentity u = db.query(new Userentity(user.fmobile, user.getTers().get(user.selectedChildIndex).getFtmobile()));
        u.setOpenMenuList(lstDate.toString());
        if (removed != null) {
            List<String> close = PublicMethod.getInstance().String2List(u.getCloseMenuList());
            close.add(removed);
            u.setCloseMenuList(close.toString());
        }
        db.update(u);
    }

    private void resetgridViewHeight(GridView gv, int rownum) {
        // The grid must sit in a LinearLayout. The height becomes rows times item height plus 4;
        // for example 3 rows of 120 give 364.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gv.getLayoutParams();
        lp.height = (int) (Configure.gridItemHeight * rownum) + 4;

    }
}
