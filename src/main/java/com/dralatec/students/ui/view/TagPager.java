/*
 * A horizontal row of equal-width tab labels with a sliding underline cursor along the bottom. The
 * FrameLayout stacks three children: the label row, a 1 px grey baseline and a row that holds the
 * cursor. initUI adds labels and optional divider images, then initImageViewWidth sizes the tabs
 * and cursor from the display width. Every selection goes through switchTabCursor, which recolours
 * the labels, slides the cursor from its last offset to the new one and notifies the listener. cx,
 * viewWidth, cursorWidth and mPosition are the state kept between these calls.
 */
package com.dralatec.students.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 标签控件
 * 
 */
public class TagPager extends FrameLayout {

	private OnTagChangeListener onTagChangeListener; // 事件选择监听器
	private Context mContext;
	/**
	 * Index of the selected tag; 0 before any selection.
	 */
	private int mPosition = 0;// 当前导航选中学标签在源数组中的下标

	private int checkTextColor = 0xFFF5AB33;
	private int defTextColor = 0xFF969696;
	private float tagTextSize = 28;
	/**
	 * Resource id for the divider drawn after each tag; -1 means no divider.
	 */
	private int lineBackground = -1;

	private LinearLayout rootLayout;
	private List<TextView> viewList = new ArrayList<>(); // 视图组集合

	private ImageView iv_tab_cursor;
	/**
	 * Horizontal offset where the cursor was last drawn, which is the start of the next slide.
	 */
	private int cx;// 初始化位移
	private int viewWidth;// 标签的宽度
	private int cursorWidth;// 闪动线条的宽度

	public TagPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}

	public TagPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagPager(Context context) {
		super(context);
		mContext = context;
	}

	public void setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
		this.onTagChangeListener = onTagChangeListener;
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TagPager);
		checkTextColor = typedArray.getColor(R.styleable.TagPager_tagCheckColor, checkTextColor);
		defTextColor = typedArray.getColor(R.styleable.TagPager_tagDefColor, defTextColor);
		// The size is read in pixels, with 28 px as the default, and later applied with
		// COMPLEX_UNIT_PX so it is not scaled again.
		tagTextSize = typedArray.getDimensionPixelSize(R.styleable.TagPager_tagTextSize, 28);
		lineBackground = typedArray.getResourceId(R.styleable.TagPager_tagLine, -1);
		// The attribute array must be recycled once all values are read.
		typedArray.recycle();

		rootLayout = new LinearLayout(mContext);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 导航
		this.addView(rootLayout);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		params.gravity = Gravity.BOTTOM;
		View view = new View(mContext);
		view.setLayoutParams(params);
		// A 1 px grey line along the bottom edge, under the cursor row.
		view.setBackgroundColor(0xFFE4E4E4);
		addView(view);

		LinearLayout tabCursor = new LinearLayout(mContext);
		FrameLayout.LayoutParams tabCursorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tabCursorParams.gravity = Gravity.BOTTOM;
		tabCursor.setLayoutParams(tabCursorParams);
		tabCursor.setOrientation(LinearLayout.HORIZONTAL);
		// 标识
		tabCursor.setWeightSum(4);

		// The cursor starts with zero width and is not drawn until initImageViewWidth gives it its
		// size.
		LinearLayout.LayoutParams cursorParams = new LinearLayout.LayoutParams(0, 2);
		iv_tab_cursor = new ImageView(mContext);
		iv_tab_cursor.setLayoutParams(cursorParams);
		iv_tab_cursor.setBackgroundColor(checkTextColor);
		tabCursor.addView(iv_tab_cursor);
		addView(tabCursor);
	}

	private TextView createTag(String title) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		// Zero width with weight 1 splits the row equally among the tags, sharing it with any
		// dividers.
		params.weight = 1;

		TextView textView = new TextView(mContext);
		textView.setLayoutParams(params);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(defTextColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
		return textView;
	}

	private ImageView createLine() {

		ImageView imageView = null;
		// Returns null when no divider resource was set, and callers skip adding it.
		if (lineBackground != -1) {
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(lineParams);
			imageView.setImageResource(lineBackground);
		}
		return imageView;
	}

	// 对外方法，切换当前页面位置访问
	public void changePager(int position) {
		// Indexes at or past the tag count are ignored; a valid one moves the cursor and notifies
		// the listener.
		if (position < viewList.size()) {
			switchTabCursor(position);
		}
	}

	public void initUI(OnTagChangeListener onTagChangeListener, String... strings) {
		// Replaces any listener set earlier through setOnTagChangeListener.
		this.onTagChangeListener = onTagChangeListener;
		// At least two titles are needed; a single title adds no tags.
		if (strings != null && strings.length > 1) {

			for (int position = 0; position < strings.length; position++) {

				TextView textView = createTag(strings[position]);
				// The tag stores the index that the click handler reads back, counted across
				// every call, so appended tags follow the earlier ones.
				textView.setTag(viewList.size());
				rootLayout.addView(textView);
				viewList.add(textView);
				ImageView imageView = createLine();
				if (imageView != null) {
					rootLayout.addView(imageView);
				}
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						int index = (Integer) view.getTag();
						switchTabCursor(index);
					}
				});
			}

			// Widths are recomputed from the total tag count after every call, so tags added later
			// still share the width equally.
			initImageViewWidth();
		}
	}

	// 对外方法，获取当前选中对象
	public int getPosition() {
		// Reports the index stored by the last switchTabCursor call.
		return mPosition;
	}

	// 核心监听事件回调
	public interface OnTagChangeListener {

		public void onChange(int position);//选择标签发生改变
	}

	/**
	 * 改变颜色
	 * 
	 * @param position
	 *            选中的位置
	 */
	private void setSelected(int position) {
		for (int i = 0; i < viewList.size(); i++) {
			TextView v = viewList.get(i);
			if (position == i) {
				v.setTextColor(checkTextColor);
			} else {
				v.setTextColor(defTextColor);
			}
		}
	}

	/**
	 * 移动下划线
	 * 
	 * @param position
	 *            当前选择位置
	 */
	private void switchTabCursor(int position) {
		// The target offset is computed first so the slide can start from the stored cx.
		int dx = getTranslateX(position);
		setSelected(position);

		// The animation moves only the drawn image, and fillAfter keeps it at the end offset, so
		// cx must carry that offset into the next slide. From tag 0 to tag 2 with viewWidth 360 it
		// runs from 0 to 720 over 200 ms.
		Animation animation = new TranslateAnimation(cx, dx, 0f, 0f);

		animation.setFillAfter(true);
		animation.setDuration(200);

		iv_tab_cursor.startAnimation(animation);
		cx = dx;
		mPosition = position;

		if (this.onTagChangeListener != null) {
			// Called on every switch, including re-selecting the current tag and the initial
			// set-up in initImageViewWidth.
			this.onTagChangeListener.onChange(mPosition);
		}
	}

	/**
	 * 得到下划线的位移
	 * 
	 * @param position
	 *            当前选择位置
	 * @return 偏移量
	 */
	private int getTranslateX(int position) {
		// Cursor left edge equals the tag center minus half the cursor width. The tags share the
		// width equally, so tag x is position * viewWidth, known before layout too. With cursorWidth
		// equal to viewWidth, a screen of 1080 and 3 tags gives viewWidth 360, and tag 1 at x 360
		// yields 360+180-180 = 360.
		int tagCenter = position * viewWidth + viewWidth / 2;
		int cursorHalfWidth = cursorWidth / 2;
		// Non-negative whenever cursorWidth is at most twice viewWidth, which holds here since
		// both are equal.
		return Math.abs(tagCenter - cursorHalfWidth);
	}

	/**
	 * 设置下划线的位置
	 */
	private void initImageViewWidth() {

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Tab width comes from the whole display width minus this view's own padding, not from its
		// measured width, so it can run before layout.
		int screenWidth = dm.widthPixels - paddingLeft - paddingRight;
		// A display 1080 px wide with no padding and 3 tags gives 360 px per tag.
		viewWidth = screenWidth / viewList.size();
		cursorWidth = viewWidth;

		// The new params make the cursor 3 px tall and one tag wide.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cursorWidth, 3);
		iv_tab_cursor.setLayoutParams(lp);

		int offset = (screenWidth / viewList.size() - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		iv_tab_cursor.setImageMatrix(matrix);
		// cx is set to the target first, so the next switch slides zero distance: the cursor
		// appears at the selected tag without moving, and the listener still fires.
		cx = getTranslateX(mPosition);
		switchTabCursor(mPosition);
	}
}
