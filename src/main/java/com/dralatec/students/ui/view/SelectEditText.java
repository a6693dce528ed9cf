/*
 * A TextView that acts as a drop-down picker: a tap on its right-hand arrow opens a popup list of
 * strings, and picking one sets the text and notifies a listener. The string array set through
 * setData is shared by the view, the popup's adapter and the selection methods. The popup list is
 * built in init, but the PopupWindow itself is created only on the first arrow tap; a dismiss
 * listener restores the arrow after every close.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.utils.BeanUtils;

public class SelectEditText extends TextView {
	private Context mContext;
	/**
	 * Arrow shown while the list is closed, taken from the right compound drawable given in the
	 * layout.
	 */
	private Drawable mSelectUpDrawable;
	/**
	 * Arrow shown while the list is open, loaded from the icon_pro_up resource.
	 */
	private Drawable mSelectDownDrawable;
	private View mPopuView;
	private PopupWindow mPopuWindow;
	private ListView mListView;
	private ListViewAdapter mListAdapter;
	/**
	 * Current choices; read by the adapter on each draw and by the selection methods.
	 */
	private String mData[];
	private ChangeRectangerListener changeRectangerListener;

	public SelectEditText(Context context) {
		super(context);
		this.mContext = context;
	}

	public SelectEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public SelectEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public void setData(String[] data) {
		this.mData = data;
		// A null or empty array keeps the old text and list margins, and the first entry becomes
		// the shown text.
		if (mData != null && mData.length > 0) {
			this.setText(mData[0]);
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mListView.getLayoutParams();
			// Lists longer than eight entries get a 20 px bottom margin; shorter lists get none.
			if (mData.length > 8) {
				parms.setMargins(0, 0, 0, 20);
				mListView.setLayoutParams(parms);
			} else {
				parms.setMargins(0, 0, 0, 0);
				mListView.setLayoutParams(parms);
			}

		}
	}
	
	public void clearData() {
		// After this the adapter count is 0 and arrow taps do nothing, since handleDrawableClick
		// returns early on an empty array.
		mData = new String[]{};
		mListAdapter.notifyDataSetChanged();
	}

	public int setSelected(String text) {
		if (!BeanUtils.isEmpty(mData)) {
			for (int i = 0; i < mData.length; i++) {
				// The first equal entry wins when strings repeat, and its index is returned; the
				// text is left unchanged when nothing matches.
				if (mData[i].equals(text)) {
					setText(mData[i]);
					return i;
				}
			}
		}
		return -1;
	}

	private void init() {

		mSelectDownDrawable = mContext.getResources().getDrawable(R.mipmap.icon_pro_up);
		mSelectDownDrawable.setBounds(0, 0, mSelectDownDrawable.getIntrinsicWidth(), mSelectDownDrawable.getIntrinsicHeight());

		mSelectUpDrawable = getCompoundDrawables()[2];
		if (mSelectUpDrawable == null) {
			// Without a right drawable in the layout, set-up stops here: no arrow is shown and the
			// popup list is never built.
			return;
		}
		mSelectUpDrawable.setBounds(0, 0, mSelectUpDrawable.getIntrinsicWidth(), mSelectUpDrawable.getIntrinsicHeight());
		setSelectIconVisible(true);
		initPopuWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {

			// The tap band reaches ten times the total right padding in from the right edge. For a
			// width of 600, total right padding 40 and plain right padding 10, taps with x between
			// 200 and 590 count.
			boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight() * 10))
					&& (event.getX() < (getWidth() - getPaddingRight()));
			if (getCompoundDrawables()[2] != null && isInnerWidth) {
				this.handleDrawableClick();
				return false;
			}
		}
		// Consuming all other events, ACTION_DOWN included, is what keeps the ACTION_UP for this
		// view.
		return true;
	}

	protected void setSelectIconVisible(boolean visible) {
		Drawable right = visible ? mSelectUpDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	private void initPopuWindow() {
		mListAdapter = new ListViewAdapter(mContext);
		mPopuView = LayoutInflater.from(mContext).inflate(R.layout.listview_combobox, null);
		this.mListView = (ListView) mPopuView.findViewById(R.id.id_listview);
		this.mListView.setAdapter(mListAdapter);
		mListView.setClickable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list closes before the text changes, which also runs the dismiss listener
				// and brings back the closed arrow.
				mPopuWindow.dismiss();
				if (mData != null && mData.length >= position) {
					String data = mData[position];
					setText(data);
					if (changeRectangerListener != null) {
						// The listener gets the chosen text first and then its index.
						changeRectangerListener.changeRectanger(data, SelectEditText.this);
						changeRectangerListener.currentItem(position, SelectEditText.this);
					}
				}
			}
		});
	}

	public void setSelection(int position) {
		if (mData != null && mData.length > position) {
			setText(mData[position]);
		}
	}

	private void handleDrawableClick() {
		if (mData == null || mData.length == 0) {
			return;
		}
		if (mPopuWindow == null) {
			// The popup width is taken from this view's width at the first tap and is not updated
			// later.
			mPopuWindow = new PopupWindow(mPopuView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

			// A background drawable together with outside-touchable lets touches outside the popup
			// close it.
			mPopuWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopuWindow.setFocusable(true);
			mPopuWindow.setOutsideTouchable(true);

			// Opens just under this view, offset 1 px down.
			mPopuWindow.showAsDropDown(this, 0, 1);

			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mSelectDownDrawable, getCompoundDrawables()[3]);

			mPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

					// Every close goes through here, whether from an item pick, an outside touch
					// or a second arrow tap.
					setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mSelectUpDrawable, getCompoundDrawables()[3]);

				}
			});
		} else if (mPopuWindow.isShowing()) {
			// A tap while the list is open acts as a toggle and closes it.
			mPopuWindow.dismiss();
		} else {
			mPopuWindow.showAsDropDown(this, 0, 1);

			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mSelectDownDrawable, getCompoundDrawables()[3]);
		}
	}

	public void setChangeRectangerListener(ChangeRectangerListener changeRectangerListener) {
		this.changeRectangerListener = changeRectangerListener;
	}

	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListViewAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows the live array, so it reads 0 for null and after clearData.
			return mData == null ? 0 : mData.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_address, null);
				tv = (TextView) convertView.findViewById(R.id.id_txt);
				// The row's TextView is stored as the tag, so recycled rows skip the lookup.
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}

			if (mData != null && mData.length >= position) {
				String data = mData[position];
				tv.setText(data);
			}

			return convertView;
		}

	}

	public interface ChangeRectangerListener {
		public void changeRectanger(String str, View v);

		public void currentItem(int position, View v);
	}
}
