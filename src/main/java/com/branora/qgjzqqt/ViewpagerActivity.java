/*
 * Shows seven intro pages in a ViewFlipper. Horizontal flings, detected from every touch, move
 * between pages, and a row of dots marks the current page. The "use immediately" button and the
 * back key both call leave, which picks the next screen from the "from_activity" extra.
 */
package com.branora.qgjzqqt;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.branora.hbjzqqt.R;
import com.branora.qgjzqqt.tools.CommonActivity;

/**
 * 欢迎页/产品预览：左右滑动浏览7个页面，结束后回到首页（首次启动）或登录页（预览）
 */
public class ViewpagerActivity extends CommonActivity {
	/**
	 * layouts and dots must have the same length and order, because showPage indexes dots by page
	 * number.
	 */
	private static final int[] layouts = { R.layout.view1, R.layout.view2, R.layout.view3, R.layout.view4, R.layout.view5, R.layout.view6, R.layout.view7 };
	private static final int[] dots = { R.id.page0, R.id.page1, R.id.page2, R.id.page3, R.id.page4, R.id.page5, R.id.page6 };
	private ViewFlipper viewpager;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewpager);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		viewpager = (ViewFlipper) findViewById(R.id.viewpager);
		for (int layout : layouts) {
			// attachToRoot is false so inflate returns the page itself, which is then added to the
			// flipper exactly once.
			viewpager.addView(LayoutInflater.from(this).inflate(layout, viewpager, false));
		}
	}

	@Override
	public void initData() {
		showPage(0);
	}

	@Override
	public void initLinstener() {
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 左滑下一页，右滑上一页
				int page = viewpager.getDisplayedChild() + (velocityX < 0 ? 1 : -1);
				if (page >= 0 && page < layouts.length) {
					showPage(page);
				}
				return true;
			}
		});
		findViewById(R.id.use_immdiately).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeding the detector here sees touches even when child views such as the button consume
		// them, and the event is still passed on as usual.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	private void showPage(int page) {
		viewpager.setDisplayedChild(page);
		for (int i = 0; i < dots.length; i++) {
			((ImageView) findViewById(dots[i])).setImageResource(i == page ? R.drawable.pagerdot_current : R.drawable.pagerdot);
		}
	}

	/** 调用方已关闭自己：首次启动回首页，产品预览回登录页 */
	private void leave() {
		// Only the exact value "welcome_activity" leads to FamilyLoveActivity; a missing or
		// different value goes to LoginActivity.
		Class<?> next = "welcome_activity".equals(getIntent().getStringExtra("from_activity")) ? FamilyLoveActivity.class : LoginActivity.class;
		startActivity(new Intent(getApplicationContext(), next));
		finish();
	}
}
