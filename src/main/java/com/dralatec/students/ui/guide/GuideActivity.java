/*
 * Shows a full-screen pager of three guide images with a row of indicator dots beneath it, and on
 * the last page swaps the dots for a go button. onCreate reads the launch type and then calls
 * initViews, which builds the pages, the pager adapter, the page listener and one dot per page.
 * The page listener keeps the dots and the button in step with the current page. The button either
 * marks the guide as seen and opens login, or simply closes the screen.
 */
package com.dralatec.students.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dralatec.students.R;
import com.dralatec.students.ui.login.LoginActivity;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements OnClickListener {
	// 定义ViewPager对象
	private ViewPager mVpGuide;
	// 底部小点的图片
	private ImageView[] groupViews;
	// 定义Button
	private Button mBtnGo;
	// 容器
	private LinearLayout guide_group;
	/**
	 * Page count set in initViews; onPageSelected compares the position with mPageSize - 1 to spot
	 * the last page.
	 */
	private int mPageSize;
	private Context mContext;

    //0: 引导结束后进入登录页；其他: 直接关闭
    private int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Full-screen flags are set before setContentView so the layout is laid out without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
        // A missing extra gives 0, so a plain launch goes on to login once the guide is done.
        type=getIntent().getIntExtra("type",0);
		initViews();
	}

	private void initViews() {
		mVpGuide = (ViewPager) findViewById(R.id.vp_guide);
		mBtnGo = (Button) findViewById(R.id.btn_go);
		guide_group = (LinearLayout) findViewById(R.id.guide_group);
        // Hidden at first because the pager opens on page 0; only onPageSelected shows it, and
        // only on the last page.
        mBtnGo.setVisibility(View.GONE);
		mBtnGo.setOnClickListener(this);
		// 初始化引导图片列表
		ImageView guideImage1 = new ImageView(this);
		guideImage1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		guideImage1.setBackgroundResource(R.mipmap.icon_splash);
		guideImage1.setOnClickListener(this);

		ImageView guideImage2 = new ImageView(this);
		guideImage2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		guideImage2.setBackgroundResource(R.mipmap.icon_splash);
		guideImage2.setOnClickListener(this);

		ImageView guideImage3 = new ImageView(this);
		guideImage3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		guideImage3.setBackgroundResource(R.mipmap.icon_splash);

		List<View> listViews = new ArrayList<View>();

		listViews.add(guideImage1);
		listViews.add(guideImage2);
		listViews.add(guideImage3);

		// The adapter hands out these same prebuilt views rather than creating new ones per
		// position.
		mVpGuide.setAdapter(new GuideViewPagerAdapter(listViews));
		mVpGuide.setOnPageChangeListener(new GuidePageChangeListener());

		// One dot per page: with three pages there are three dots, indexes 0 to 2, matching pager
		// positions.
		mPageSize = listViews.size();
		groupViews = new ImageView[listViews.size()];
		// Clears whatever the layout holds so the container ends up with exactly the dots added
		// below.
		guide_group.removeAllViews();
		// 底部小点
		for (int i = 0; i < groupViews.length; i++) {
			ImageView imageView = new ImageView(mContext);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 10 px right margin spaces the dots apart.
			layoutParams.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ScaleType.FIT_XY);
			if (i == 0) {
				// 第一个页面需要设置为选中状态
				imageView
						.setBackgroundResource(R.mipmap.page_indicator_focused1);
			} else {
				imageView.setBackgroundResource(R.mipmap.page_indicator1);
			}
			groupViews[i] = imageView;
			// 将小点的view添加到容器
			guide_group.addView(groupViews[i]);

		}
	}

	private class GuideViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public GuideViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the prebuilt view for this position; the view itself stays in mListViews for
			// reuse.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the view at index 0 and returns the view itself as the page key, which
			// isViewFromObject then matches by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is repainted each time, so exactly one shows the focused image.
			for (int i = 0; i < groupViews.length; i++) {
				if (i == position) {
					groupViews[i]
							.setBackgroundResource(R.mipmap.page_indicator_focused1);
				} else {
					groupViews[i]
							.setBackgroundResource(R.mipmap.page_indicator1);
				}
			}

			// With 3 pages, position 2 hides the dots and shows the button; swiping back to 0 or 1
			// reverses both.
			if (position == mPageSize - 1) {
				guide_group.setVisibility(View.GONE);

                mBtnGo.setVisibility(View.VISIBLE);

			} else {
				guide_group.setVisibility(View.VISIBLE);
                mBtnGo.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:
            // Before login, isFirstIn is saved as false, so SplashActivity sends later launches
            // home instead of back here.
            if(type==0){
                setGuided();
                UIHelper.forwardStartActivity(mContext, LoginActivity.class, null, true);
                // The transition is applied right after the start or finish call so it animates
                // that change.
                overridePendingTransition(R.anim.anim_startactivity_left_in,
                        R.anim.anim_startactivity_left_out);
            }else{
                finish();
                overridePendingTransition(R.anim.anim_startactivity_left_in,
                        R.anim.anim_startactivity_left_out);
            }
			break;
		}
	}

	private void setGuided() {
		new PreferencesUtil(mContext).setSettingParam("isFirstIn", false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view references once the activity is destroyed.
		mVpGuide = null;
		mBtnGo = null;
	}
}
