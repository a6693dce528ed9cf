/*
 * A two-state search bar: a plain title view that, when its background is touched, turns into an
 * editable box with a cancel button and the soft keyboard. setSearchBarState is the single switch
 * between the two states; it shows and hides the title, edit box and cancel button and calls
 * setTextEditable to move focus and the keyboard. The cancel button's visibility doubles as the
 * state flag read by inSearch and the cancel click handler. Text changes, clear clicks and cancel
 * clicks are passed on to one OnSearchListener.
 */
package com.dralatec.students.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;

/**
 * 实现搜索框效果，两种状态，转换 搜索视图-搜索编辑框.
 *
 */
@SuppressLint("NewApi")
public class SearchBarWidget extends LinearLayout {
	public static final int LAYOUT_STATE_VIEW = 1; // 搜索界面
	public static final int LAYOUT_STATE_EDIT = 2;// 搜索编辑界面
	// 视图控件，搜索取消按钮、搜索编辑框、放大镜視圖、编辑視圖
	private Context mContext = null;
	private Button btnSearchCancel = null;
	private ClearEditText editTextSearch = null;
	private TextView searchHint = null;
	private LinearLayout llSearchBg = null;
	private OnSearchListener onSearchListener = null;
	private InputMethodManager imm;
	/**
	 * When true, a cancel click returns the bar to the title state before the listener runs; when
	 * false, the edit state stays and only the listener is called.
	 */
	boolean isHide = true;// 点击取消时是否切回搜索界面

	public SearchBarWidget(Context context) {
		super(context);
		mContext = context;
		// Views must be looked up before logicInit, which attaches listeners to them and assumes
		// editTextSearch is present.
		viewInit(context);
		logicInit();
	}

	public SearchBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		viewInit(context);
		logicInit();
	}

	private void viewInit(Context context) {
		// Inflating with this as parent attaches the layout's views directly, so the findViewById
		// calls below search the new children.
		inflate(context, R.layout.search_bar_layout, this);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		btnSearchCancel = (Button) findViewById(R.id.search_cancel_button);
		editTextSearch = (ClearEditText) findViewById(R.id.search_text);
		searchHint = (TextView) findViewById(R.id.tv_search);
		llSearchBg = (LinearLayout) findViewById(R.id.ll_search_bg);
	}

	private void logicInit() {
		if (btnSearchCancel != null) {
			btnSearchCancel.setOnClickListener(mSearchCancelClickListener);
			// The bar starts in the title state: the cancel button is hidden and, just below, the
			// edit box loses focus and the keyboard.
			btnSearchCancel.setVisibility(View.GONE);
		}
		if (editTextSearch != null) {
			editTextSearch.addTextChangedListener(mSearchTextWatcher);
			editTextSearch.setOnEditClearListener(mClearListener);
		}
		if (llSearchBg != null) {
			llSearchBg.setOnTouchListener(mSearchBgTouchListener);
		}
		setTextEditable(false);
	}

	public void setIsHide(boolean flag) {
		isHide = flag;
	}

	public void inSearch() {
		// A hidden cancel button means the bar is still in the title state, so it switches to
		// editing; when already editing, only the keyboard is shown again.
		if (btnSearchCancel != null && btnSearchCancel.getVisibility() != View.VISIBLE) {
			// 进入搜索状态
			setSearchBarState(SearchBarWidget.LAYOUT_STATE_EDIT);
		} else {
			imm.showSoftInput(editTextSearch, InputMethodManager.SHOW_FORCED);
		}
	}

	private void setTextEditable(boolean editable) {
		// 调整输入框是否可编辑
		if (editable) {
			// Focusability is turned on before requestFocus, because Android refuses focus to a
			// view that is not focusable.
			editTextSearch.setFocusableInTouchMode(true);
			editTextSearch.setFocusable(true);
			editTextSearch.requestFocus();
			editTextSearch.setCursorVisible(true);
			// 显示输入法
			imm.showSoftInput(editTextSearch, InputMethodManager.SHOW_FORCED);
		} else {
			editTextSearch.clearFocus();
			editTextSearch.setFocusable(false);
			editTextSearch.setCursorVisible(false);
			// Hiding uses the edit box's window token, so it closes the keyboard for the window
			// holding this bar.
			imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);// 隐藏输入法
		}
	}

	public void setSearchBarState(int state) {
		// 切换 搜索界面、搜索编辑界面
		if (state == LAYOUT_STATE_VIEW) {
			searchHint.setVisibility(View.VISIBLE);
			editTextSearch.setVisibility(View.GONE);
			setTextEditable(false);
			// Clearing the text fires the text watcher, so the listener receives onSearchChange
			// with an empty string on every return to the title state.
			editTextSearch.setText("");
			btnSearchCancel.setVisibility(View.GONE);
			// Hide animation slides the button from 0 to 80 px right over 50 ms, and fillAfter
			// keeps it drawn at the end offset.
			btnSearchCancel.startAnimation(getButtonTranslateAnimation(false, 80));
			// The large left padding pushes the button's label out of sight, and setting the
			// padding back to 0 on entering edit restores it.
			btnSearchCancel.setPadding(2000, 0, 0, 0);
		} else if (state == LAYOUT_STATE_EDIT) {
			searchHint.setVisibility(View.GONE);
			editTextSearch.setVisibility(View.VISIBLE);
			btnSearchCancel.setVisibility(View.VISIBLE);
			setTextEditable(true);
			// The show animation runs from 80 px right back to 0, so the button slides in from the
			// right edge.
			btnSearchCancel.startAnimation(getButtonTranslateAnimation(true, 80));
			btnSearchCancel.setPadding(0, 0, 0, 0);
		}
	}

	private TranslateAnimation getButtonTranslateAnimation(boolean isShow, int width) {
		TranslateAnimation ta = null;
		if (isShow) {
			ta = new TranslateAnimation(width, 0, 0, 0);
		} else {
			ta = new TranslateAnimation(0, width, 0, 0);
		}
		ta.setDuration(50);// 设置动画持续时间
		ta.setFillAfter(true);
		return ta;
	}

	private TranslateAnimation getImageTranslateAnimation(boolean isShow, int width) {
		TranslateAnimation ta = null;
		if (isShow) {
			ta = new TranslateAnimation(0, -width, 0, 0);
		} else {
			ta = new TranslateAnimation(-width, 0, 0, 0);
		}
		ta.setDuration(50);
		ta.setFillAfter(true);
		return ta;
	}

	public void setOnSearchListener(OnSearchListener searchListener) {
		// A null argument leaves the current listener in place, so a listener cannot be removed
		// through this method.
		if (searchListener != null) {
			this.onSearchListener = searchListener;
		}
	}

	public void setSearchCancelText(String strText) {
		if (btnSearchCancel != null) {
			btnSearchCancel.setText(strText);
		}
	}

	public void setSearchTitle(String strTitle) {
		if (searchHint != null) {
			searchHint.setText(strTitle);
		}
	}

	public void setSearchTitle(int strResId) {
		this.setSearchTitle(mContext.getString(strResId));
	}

	public void setSearchHint(String strHint) {
		if (editTextSearch != null) {
			editTextSearch.setHint(strHint);
		}
	}

	public void setSearchHint(int strResId) {
		this.setSearchHint(mContext.getString(strResId));
	}

	public void setSearchEditText(String strEditText) {
		if (editTextSearch != null) {
			editTextSearch.setText(strEditText);
			// Selects the whole new text, so typing replaces it; setText also triggers
			// onSearchChange with this text.
			editTextSearch.setSelection(0, strEditText.length());
		}
	}

	public ClearEditText getEditTextSearch() {
		return editTextSearch;
	}

	public interface OnSearchListener {
		// 可以响应到外部的方法
		public void onSearchCancel(View v, String strText);

		public void onSearchChange(String strText);

		public void onSearchClear();
	}

	private OnClickListener mSearchCancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (btnSearchCancel != null && btnSearchCancel.getVisibility() == View.VISIBLE) {
				if (isHide) {
					setSearchBarState(SearchBarWidget.LAYOUT_STATE_VIEW);
				}
				if (onSearchListener != null) {
					// With isHide true the text was already cleared by the state switch above, so
					// this receives an empty string.
					onSearchListener.onSearchCancel(v, editTextSearch.getText().toString());
				}
			}
		}
	};
	private ClearEditText.OnEditClearListener mClearListener = new ClearEditText.OnEditClearListener() {

		@Override
		public void onClearEditText() {

		}

		@Override
		public void onClearClick() {
			if (onSearchListener != null)
				onSearchListener.onSearchClear();
		}
	};

	private OnTouchListener mSearchBgTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Runs on every touch event of the background, not only taps, and returning false
			// leaves the event unconsumed for other handlers.
			inSearch();
			return false;
		}
	};

	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (onSearchListener != null) {
				// Fires for every change, including programmatic setText calls from this class and
				// its callers.
				onSearchListener.onSearchChange(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
