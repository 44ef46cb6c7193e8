/*
 * A three-column grid whose items, except the last, can be reordered by long-pressing one and
 * dragging a floating, enlarged snapshot of it. On each ACTION_DOWN, onInterceptTouchEvent
 * installs a long-click listener. That listener measures the grid once, shows the item's delete
 * icon, snapshots the item and adds the snapshot as a separate window through WindowManager.
 * onTouchEvent then moves the snapshot and calls OnMove, which slides the items between the start
 * and drop slots with translate animations and swaps the data when the last animation ends. On
 * release the snapshot is removed and MyGridViewAdapter redraws, while the parent
 * Scroll4Gridview's notSrcoll flag is held true so it does not scroll during the drag.
 */
package com.branora.qgjzqqt.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.branora.hbjzqqt.R;

public class DragGrid extends GridView {
    Scroll4Gridview s4g;
    private Context context;
    private int holdPosition; // 当前执行移动动画的item的position
    private int dropPosition; // 拖动过程中被覆盖的item的position
    private int dragPosition; // dragpostion被拖动的item在这个gridView中的position
    private int startPosition; // 初始的dragposition，用来lastAnimationID的判断
    private int specialPosition = -1;// 最后一个item的position
    private int leftBottomPosition = -1;// 最左下角的item的position
    private int specialItemY;// 最后一个item的起始y坐标
    private int leftBtmItemY;// 最左下角的item的起始y坐标
    /**
     * Fixed at 3 and used for every row and column calculation here; the adapter also assumes 3
     * columns when it resizes the grid.
     */
    private int nColumns = 3;

    private int itemTotalCount;// 总数据个数
    private int nRows;// 总行数
    private int remainderCount;// 最后一行的item个数

    /**
     * Anchor of the drag, taken from the first ACTION_MOVE after a long click; deltaX and deltaY
     * are measured from it.
     */
    private int mLastX;
    private int mLastY;
    private int deltaX;
    private int deltaY;
    private boolean isMoving = false;
    private String LastAnimationID;

    private ImageView dragImageView = null;
    private MyGridViewAdapter adapter;
    private ViewGroup dragItemView = null;// 拖动的item
    private ViewGroup itemView;// 长按的item
    private View parentView;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private int scrollOffset = 0;
    private int[] dragabsoluteCoor;
    /**
     * Set by the long click and cleared on ACTION_UP or ACTION_CANCEL; onTouchEvent handles the
     * drag only while it is true.
     */
    private boolean draging = false;
    private boolean canScroll = true;
    private int halfItemHeight;
    private int halfItemWidth;

    /**
     * Serves two phases: the first long click computes the geometry and sets it true, and the
     * first ACTION_MOVE captures the anchor and sets it false, so every new drag recomputes the
     * geometry.
     */
    private boolean isCountedData;// 数据个数记录标志
    int[] firstIndexItemCoorBeforeScroll = new int[2];

    public DragGrid(Context context) {
        super(context);
        this.context = context;

    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 长按拦截防止gridview和scrollview的冲突与实现拖拽功能
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onTouchEvent dereferences s4g, so this cast must run first, and setParentView must
        // already have supplied a Scroll4Gridview.
        s4g = (Scroll4Gridview) parentView;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Every press re-registers the long-click listener, but the return value is still
            // super's normal interception result.
            return setOnItemLongClickListener(ev);// 实现拖拽功能
        }
        return super.onInterceptTouchEvent(ev);

    }

    /**
     * 拖拽功能的实现
     */
    public boolean setOnItemLongClickListener(MotionEvent ev) {
        this.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Positions 0 to count-2 can be dragged and the last item stays fixed. The
                // listener returns false so the long click is not consumed.
                if (arg2 != (adapter.getCount() - 1)) {// 点击不是最后一个拍摄图片

                    // 获取拖拽对象
                    dragPosition = startPosition = dropPosition = arg2;
                    // getChildAt counts only visible children, so the adapter position is shifted
                    // by the first visible position.
                    itemView = (ViewGroup) DragGrid.this.getChildAt(dragPosition - getFirstVisiblePosition());
                    // 获取gridview高宽，item个数，行数，最后一个item的index数
                    if (!isCountedData) {
                        halfItemHeight = itemView.getHeight() / 2;
                        halfItemWidth = itemView.getWidth() / 2;
                        itemTotalCount = getCount();
                        // Example with 8 items: the remainder is 2, so nRows = 3, specialPosition
                        // = 8-1-2 = 5 and leftBottomPosition = 6. With 2 items, nRows = 1,
                        // specialPosition = 1 and leftBottomPosition = 0.
                        nRows = (remainderCount = itemTotalCount % nColumns) != 0 ? (itemTotalCount / nColumns + 1)
                                : itemTotalCount / nColumns;

                        if (itemTotalCount < nColumns)
                            specialPosition = itemTotalCount - 1;
                        else
                            // 若最后一行没有占满
                            specialPosition = (itemTotalCount - 1 - (remainderCount));
                        leftBottomPosition = nColumns * (nRows - 1);
                        isCountedData = true;
                    }

                    if (specialPosition != dragPosition && dragPosition != -1)
                        specialItemY = getChildAt(specialPosition).getTop();
                    // When the dragged item is itself the bottom-left item, -1 tells OnMove to
                    // measure from mLastY instead.
                    if (leftBottomPosition != dragPosition && dragPosition != -1) {
                        leftBtmItemY = getChildAt(leftBottomPosition).getTop();
                    } else {
                        leftBtmItemY = -1;
                    }
                    dragItemView = itemView;

                    // The icon is shown before the snapshot is taken, so it appears in the dragged
                    // image.
                    ImageView delimg = (ImageView) dragItemView.findViewById(R.id.del_img);
                    delimg.setVisibility(View.VISIBLE);// 显示区别图片

                    // 设置绘图缓存
                    dragItemView.destroyDrawingCache();
                    dragItemView.setDrawingCacheEnabled(true);
                    dragItemView.setDrawingCacheBackgroundColor(0x00000000);

                    // 获取bitmap
                    Bitmap bm = getViewBitmap(dragItemView);

                    // 以bitmap获取拖拽快照
                    startDrag(bm);

                    draging = true;

                    isMoving = false;
                    canScroll = true;
                }
                return false;
            }
        });
        return super.onInterceptTouchEvent(ev);
    }

    public void GetItemShadow(int x, int y) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag the events go straight to super. During a drag they still reach super
        // after being handled here.
        if (draging && dragPosition != -1) {
            // notSrcoll is set true for the whole drag and cleared on ACTION_UP or ACTION_CANCEL.
            s4g.notSrcoll = true;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // The real item is hidden so that only the floating snapshot is seen moving.
                dragItemView.setVisibility(INVISIBLE);// 隐藏拖拽对象

                if (isCountedData) {
                    mLastX = x;
                    mLastY = y;
                    isCountedData = false;
                }

                deltaX = x - mLastX;
                // Example: anchor (100,200), finger at (130,260) and scrollOffset 0 give deltaX 30
                // and deltaY 60.
                deltaY = y - scrollOffset - mLastY;

                // isMoving is set by the start of a shift animation and cleared by the end of the
                // final one, so OnMove is not called again while items are still sliding.
                if (!isMoving)
                    OnMove(x, y);// 开始移动

                onDrag();

                break;
            case MotionEvent.ACTION_UP:
                // The snapshot window is removed before the adapter is told to redraw, and the
                // flags are cleared afterwards.
                s4g.notSrcoll = false;
                // 停止拖拽
                stopDrag();

                // 拖拽到指定位置
                onDrop(x, y);

                draging = false;
                canScroll = false;
                // 拖拽结束后冲刷拖拽区域
                adapter.setGetView4firstItem(true);
                scrollOffset = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                // 手势被系统取消：移除拖拽快照，结束拖拽，恢复滚动
                s4g.notSrcoll = false;
                stopDrag();
                draging = false;

                // Starts a new instance of the context's own class.
                Intent it = new Intent();
                it.setClass(context, context.getClass());
                context.startActivity(it);
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 拖拽，刷新拖拽的display
     */
    private void onDrag() {
        if (dragImageView != null) {
            windowParams.gravity = Gravity.TOP | Gravity.LEFT;

            // Opacity rises from the 0.1 set in startDrag to 0.8 once the finger moves.
            windowParams.alpha = 0.8f;
            // Uses the same offsets as startDrag, so the snapshot does not jump on the first move.
            // Example: halfItemWidth 60 shifts x by 15; halfItemHeight 80 shifts y by 40+20 = 60.
            windowParams.x = deltaX + dragabsoluteCoor[0] - halfItemWidth / 4;
            windowParams.y = deltaY + dragabsoluteCoor[1] - halfItemHeight / 2 - halfItemHeight / 4;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
    }

    /**
     * 拖拽快照的开始显示
     * 
     */
    private void startDrag(Bitmap bm) {
        // Removes any earlier snapshot window so that at most one is attached.
        stopDrag();

        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragabsoluteCoor = new int[2];
        // The item's screen position becomes the origin that onDrag adds the deltas to.
        dragItemView.getLocationOnScreen(dragabsoluteCoor);
        windowParams.x = dragabsoluteCoor[0] - halfItemWidth / 4;
        windowParams.y = dragabsoluteCoor[1] - halfItemHeight / 2 - halfItemHeight / 4;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.alpha = 0.1f;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        // onDrag and stopDrag use this manager but do nothing until dragImageView has been set
        // here.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }

    /**
     * 处理动画与数据的交换
     */
    public void OnMove(int x, int y) {

        // pointToPosition returns -1 when the point is over no item, in which case dropPosition
        // keeps its value.
        int TempPosition = pointToPosition(x, y);// 获取x，y位置碰撞到的item的position

        // 保留2个作用。1防止有些没有return TempPosition又执行到了此区域
        // 2防止滑动递推的时候，TempPosition = adapter.getCount() - 1，但是没有return的
        if (TempPosition == (adapter.getCount() - 1))
            TempPosition = (adapter.getCount() - 2);

        // 判断item是否在最后一个
        int NewTempY = specialItemY == -1 ? y - mLastY : y - specialItemY - halfItemHeight;

        int LeftBtmTempY = leftBtmItemY == -1 ? y - mLastY : y - leftBtmItemY - halfItemHeight;

        if (TempPosition != -1 && TempPosition != dragPosition)
            dropPosition = TempPosition;
        // Shifts are always stepped from the slot where the current drag segment started.
        if (dragPosition != startPosition) {
            dragPosition = startPosition;
        }
        // Example with start 1 and drop 4: the loop moves items 2, 3 and 4. Item 2 stays in row 0
        // and moves by (-1,0). Item 3 wraps from row 1 to the end of row 0 and moves by (2,-1).
        // Item 4 moves by (-1,0).
        int MoveNum = dropPosition - dragPosition;

        if (dragPosition == dropPosition)
            MoveNum = 0;

        float Xoffset;
        float Yoffset;
        if (MoveNum != 0) {
            adapter.setIsmoved(true);// 用于删除图标随着动画时消失，移动结束重新显示
            for (int i = 0; i < Math.abs(MoveNum); i++) {
                if (MoveNum > 0) {// 往左移动
                    holdPosition = dragPosition + 1;
                    Xoffset = (int) Math.floor(dragPosition / nColumns) == (int) Math.floor(holdPosition / nColumns) ? (-1)
                            : (nColumns - 1);
                    Yoffset = (int) Math.floor(dragPosition / nColumns) == (int) Math.floor(holdPosition / nColumns) ? 0
                            : (-1);

                } else {
                    holdPosition = dragPosition - 1;
                    Xoffset = (int) Math.floor(dragPosition / nColumns) == (int) Math.floor(holdPosition / nColumns) ? 1
                            : (-(nColumns - 1));
                    Yoffset = (int) Math.floor(dragPosition / nColumns) == (int) Math.floor(holdPosition / nColumns) ? 0
                            : 1;
                }
                ViewGroup moveView = (ViewGroup) getChildAt(holdPosition);
                Animation animation = getMoveAnimation(Xoffset, Yoffset);
                moveView.startAnimation(animation);
                dragPosition = holdPosition;
                // Only the animation of the item at dropPosition is tagged, so only its end
                // commits the data change.
                if (dragPosition == dropPosition)
                    LastAnimationID = animation.toString();
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isMoving = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The animation's default toString, which carries its identity, picks out
                        // the tagged animation; the other end callbacks do nothing.
                        if (animation.toString().equalsIgnoreCase(LastAnimationID)) {
                            // After the data swap, startPosition becomes the drop slot, so the
                            // next OnMove measures from there, and clearing isMoving lets
                            // onTouchEvent call OnMove again.
                            adapter.exchange(startPosition, dropPosition);
                            startPosition = dropPosition;
                            isMoving = false;
                        }
                    }
                });
            }

        }
    }

    /**
     * 松开屏幕时，对拖拽图片的处理
     */
    private void onDrop(int x, int y) {
        // Tells the adapter which item was dropped so that getView can handle its delete icon
        // after the refresh.
        adapter.setInitialPosition(startPosition);
        adapter.setChange(true);
        // 刷新GridView
        adapter.notifyDataSetChanged();
    }

    private void stopDrag() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * 创建移动动画
     */
    public Animation getMoveAnimation(float xoffset, float yoffset) {
        // The offsets are relative to the item's own size, so 1 means one item width or height.
        // With fill-after, the moved item stays in its new place until the adapter redraws.
        TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                xoffset, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, yoffset);
        go.setFillAfter(true);
        go.setDuration(300);
        return go;
    }

    /**
     * 实现拖拽背景图片
     */
    private Bitmap getViewBitmap(View v) {
        Matrix matrix = new Matrix();
        // Scales the snapshot to 1.2 times the item's size.
        matrix.postScale(1.2f, 1.2f);// 设置放大系数
        v.clearFocus();
        v.setPressed(false);

        // Drawing-cache capture must be allowed for buildDrawingCache to produce a bitmap.
        v.setWillNotCacheDrawing(false);

        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // Returns null when no cache bitmap could be built.
        if (cacheBitmap == null) {
            return null;
        }

        // 重点设置，去黑边
        cacheBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix,
                true);
        return cacheBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cast requires a MyGridViewAdapter; any other ListAdapter throws ClassCastException.
        this.adapter = (MyGridViewAdapter) adapter;
        super.setAdapter(adapter);

    }

    /**
     * Must be given the Scroll4Gridview container before touches arrive, because
     * onInterceptTouchEvent casts it and onTouchEvent uses it.
     */
    public void setParentView(View frameLayout) {
        this.parentView = frameLayout;
    }

}
