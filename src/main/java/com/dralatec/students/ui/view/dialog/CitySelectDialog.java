/*
 * A bottom dialog for picking a province, then a city, then an area from a ProvinceItem tree, one
 * ListView level at a time. A list click records the item's code, marks it in that level's
 * ItemAdapter and builds the next level's adapter. Through changeItem, the same click relabels the
 * tabs and checks the next tab 100 ms later; onCheckedChanged then swaps the list adapter and
 * moves the cursor. currentType holds the level shown and is shared by the click handler,
 * changeItem, the tab listener and onShow. Choosing an area sends the joined path and the three
 * codes to OnSelectedListener.
 */
package com.dralatec.students.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.ProvinceItem;
import com.dralatec.students.utils.BeanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectDialog extends Dialog implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        Dialog.OnShowListener {
    protected Context mContext;
    private List<ProvinceItem> mProvince;
    private RadioGroup rg_tab_group;
    private RadioButton rb_tab_province;
    private RadioButton rb_tab_city;
    private RadioButton rb_tab_area;
    private RadioButton rb_tab_street;
    private ImageView iv_tab_cursor;
    private ListView ll_data;
    /**
     * X position where the cursor animation last ended; each changeCursorlocation starts from it
     * and then stores the new tab's x.
     */
    private float mCurrX = 0;
    /**
     * cityAdapter stays null until a province is clicked, and areaAdapter until a city is clicked;
     * each click on an upper level replaces the adapter below it.
     */
    private ItemAdapter provinceAdapter, cityAdapter, areaAdapter;
    /**
     * Level shown in the list: 0 province, 1 city, 2 area; onShow also maps 3 to the street tab.
     */
    private int currentType = 0;

    private OnSelectedListener onSelectedListener;
    /**
     * Codes of the last item clicked at each level, passed to the listener once an area is chosen.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    /**
     * When 1, choosing an area dismisses the dialog and the street tab is never shown; any other
     * value shows the street tab after an area is chosen.
     */
    private int selectType = 0;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public CitySelectDialog(Context context, List<ProvinceItem> list) {
        this(context, list, 0);
    }

    public CitySelectDialog(Context context, List<ProvinceItem> list, int selectType) {
        super(context, R.style.myDialog);
        this.selectType = selectType;
        this.mContext = context;
        this.mProvince = list;
        // The order matters: content must be set before initView looks up the views, and initView
        // must run before initListener and initAdapter, which use rg_tab_group and ll_data.
        setContentView(R.layout.dialog_city_select);
        setOnShowListener(this);
        initDialog();
        initView();
        initListener();
        initAdapter();
    }

    private void initView() {
        rg_tab_group = (RadioGroup) findViewById(R.id.rg_tab_group);
        rb_tab_province = (RadioButton) findViewById(R.id.rb_tab_province);
        rb_tab_city = (RadioButton) findViewById(R.id.rb_tab_city);
        rb_tab_area = (RadioButton) findViewById(R.id.rb_tab_area);
        rb_tab_street = (RadioButton) findViewById(R.id.rb_tab_street);
        iv_tab_cursor = (ImageView) findViewById(R.id.iv_tab_cursor);
        ll_data = (ListView) findViewById(R.id.ll_data);
        ll_data.setOnItemClickListener(itemClickListener);
        // Sizes the cursor to the province tab's measured width before anything is chosen.
        changeImageViewWidth(rb_tab_province);
        mCurrX = rb_tab_province.getX();
    }

    private void initAdapter() {
        // The province list is the first level; mType 0 shows each item's getP name.
        provinceAdapter = new ItemAdapter(mContext, mProvince, 0);
        ll_data.setAdapter(provinceAdapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (currentType) {
                case 0:
                    // changeItem must run while currentType still holds the clicked level, because
                    // it switches on it. currentType follows the list shown at once; the tab
                    // checked later sets it again.
                    changeItem(provinceAdapter.getItem(position).getP());
                    provinceAdapter.changeRadio(position);
                    provinceCode = provinceAdapter.getItem(position).getCode();
                    // getC gives the chosen province's cities; a new adapter starts with no city
                    // marked.
                    cityAdapter = new ItemAdapter(mContext, provinceAdapter.getItem(position).getC(), 1);
                    ll_data.setAdapter(cityAdapter);
                    currentType = 1;
                    break;
                case 1:
                    changeItem(cityAdapter.getItem(position).getN());
                    cityAdapter.changeRadio(position);
                    cityCode = cityAdapter.getItem(position).getCode();
                    areaAdapter = new ItemAdapter(mContext, cityAdapter.getItem(position).getA(), 2);
                    ll_data.setAdapter(areaAdapter);
                    currentType = 2;
                    break;
                case 2:
                    // At the last level the click ends the selection instead of opening a deeper
                    // list.
                    changeItem(areaAdapter.getItem(position).getS());
                    areaAdapter.changeRadio(position);
                    countyCode = areaAdapter.getItem(position).getCode();
                    ProvinceItem areaItem = areaAdapter.getItem(position);

                    // The tab texts hold the province and city names that changeItem set on
                    // earlier clicks.
                    String province = rb_tab_province.getText().toString();
                    String city = rb_tab_city.getText().toString();
                    String area = areaItem.getS();

                    if (onSelectedListener != null) {
                        // When BeanUtils.isCity accepts the province name, the city is left out of
                        // the path: province P and area A give "P市/A"; otherwise province P, city
                        // C and area A give "P/C/A".
                        if (BeanUtils.isCity(province)) {
                            province += "市";
                            area = province + "/" + area;
                        } else {
                            area = province + "/" + city + "/" + area;
                        }

                        // selectType为1时，选择后直接关闭此弹窗
                        if (selectType == 1) {
                            dismiss();
                        }

                        // With selectType 1 the listener runs after dismiss, so it is called when
                        // the dialog is already closed.
                        onSelectedListener.selected(area, provinceCode, cityCode, countyCode);
                    }
                    break;
            }
        }
    };

    /**
     * Sets the clicked level's tab to name, shows the next tab with the prompt text and hides the
     * deeper tabs, then checks the next tab after 100 ms so that onCheckedChanged swaps the list.
     */
    private void changeItem(String name) {
        switch (currentType) {
            case 0:
                rb_tab_province.setText(name);
                rb_tab_city.setText("请选择");
                rb_tab_city.setVisibility(View.VISIBLE);
                rb_tab_area.setVisibility(View.INVISIBLE);
                rb_tab_street.setVisibility(View.INVISIBLE);
                rb_tab_city.requestLayout();
                // The delayed check runs after this click handler has returned, so cityAdapter,
                // created later in the same click, is already set when onCheckedChanged reads it,
                // and the requested layout has time to run first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rb_tab_city.setChecked(true);
                    }
                }, 100);
                break;
            case 1:
                rb_tab_city.setText(name);
                rb_tab_area.setText("请选择");
                rb_tab_area.setVisibility(View.VISIBLE);
                rb_tab_street.setVisibility(View.INVISIBLE);
                rb_tab_area.requestLayout();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rb_tab_area.setChecked(true);
                    }
                }, 100);
                break;
            case 2:
                rb_tab_area.setText(name);
                // Checking the street tab hits the default branch of onCheckedChanged, so the list
                // and currentType stay on the area level.
                if (selectType != 1) {
                    rb_tab_street.setText("请选择");
                    rb_tab_street.setVisibility(View.VISIBLE);
                    rb_tab_street.requestLayout();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rb_tab_street.setChecked(true);
                        }
                    }, 100);
                } else {
                    // With no street tab, only the cursor width is updated to fit the area name.
                    changeImageViewWidth(rb_tab_area);
                }
                break;
        }
    }

    private void initListener() {
        rg_tab_group.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Shows the checked tab's adapter, sets currentType and moves the cursor through
     * switchTabCursor, then scrolls to that level's marked item; any other tab, such as the street
     * tab, leaves the list as it is.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int selectedPosition;
        switch (checkedId) {
            case R.id.rb_tab_area:
                ll_data.setAdapter(areaAdapter);
                selectedPosition = areaAdapter.getSelectedPosition();
                switchTabCursor(rb_tab_area, 2);
                break;
            case R.id.rb_tab_city:
                ll_data.setAdapter(cityAdapter);
                selectedPosition = cityAdapter.getSelectedPosition();
                switchTabCursor(rb_tab_city, 1);
                break;
            case R.id.rb_tab_province:
                ll_data.setAdapter(provinceAdapter);
                selectedPosition = provinceAdapter.getSelectedPosition();
                switchTabCursor(rb_tab_province, 0);
                break;
            default:
                selectedPosition = -1;
                break;
        }
        // -1 means no item is marked at that level or the tab has no list, so the list is not
        // scrolled.
        if (selectedPosition != -1) {
            ll_data.setSelection(selectedPosition);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Setting currentType here makes later list clicks act on the level of the tab now checked.
     */
    private void switchTabCursor(View v, int type) {
        currentType = type;
        changeImageViewWidth(v);
        changeCursorlocation(v);
    }

    /**
     * fillAfter keeps the cursor drawn at the end x after the 200 ms animation; storing mCurrX
     * makes the next move start from there.
     */
    private void changeCursorlocation(View v) {
        TranslateAnimation animation = new TranslateAnimation(mCurrX, v.getX(),
                0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        iv_tab_cursor.startAnimation(animation);
        mCurrX = v.getX();
    }

    /**
     * Measures the tab with UNSPECIFIED specs to get its natural width, e.g. 120 px, then sizes
     * the cursor to that width and 5 px high.
     */
    private void changeImageViewWidth(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        int width = v.getMeasuredWidth();
        iv_tab_cursor.setLayoutParams(new LinearLayout.LayoutParams(width, 5));
        // getWidth still returns the width from the last layout, because the new params apply only
        // at the next layout pass; the matrix shifts the cursor image by half the difference.
        int offset = (width - iv_tab_cursor.getWidth()) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        iv_tab_cursor.setImageMatrix(matrix);
    }

    /**
     * Each time the dialog appears, moves the cursor from mCurrX to the tab of the level now
     * shown.
     */
    @Override
    public void onShow(DialogInterface d) {
        View target = rb_tab_province;
        switch (currentType) {
            case 0:
                target = rb_tab_province;
                break;
            case 1:
                target = rb_tab_city;
                break;
            case 2:
                target = rb_tab_area;
                break;
            case 3:
                target = rb_tab_street;
                break;
        }
        changeCursorlocation(target);
    }

    /**
     * Called only when a listener is set and an area has been chosen.
     */
    public interface OnSelectedListener {
        /**
         * valuePath is the joined display path. provinceCode, cityCode and countyCode are the
         * province, city and area codes.
         */
        void selected(String valuePath, String provinceCode, String cityCode, String countyCode);
    }

    /**
     * Anchors the window at the bottom, full width and 60% of the display height, e.g. 1152 px on
     * a 1920 px display.
     */
    private void initDialog() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lwp = window.getAttributes();
        lwp.gravity = Gravity.BOTTOM;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        lwp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lwp.height = (int) (display.getHeight() * 0.6);
        window.setWindowAnimations(R.style.popwindow_anim_style);
        window.setAttributes(lwp);
    }

    /**
     * List adapter for one level; mType picks the name shown (0 getP, 1 getN, 2 getS), and
     * checkMap marks the chosen position.
     */
    class ItemAdapter extends BaseAdapter {

        private Context mContext;
        private List<ProvinceItem> mDatas;
        private int mType;
        /**
         * Maps each position to its mark; after changeRadio at most one entry is true.
         */
        private Map<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

        public ItemAdapter(Context mContext, List<ProvinceItem> data, int type) {
            this.mContext = mContext;
            this.mDatas = data;
            this.mType = type;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public ProvinceItem getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public boolean isCheck(int position) {
            if (checkMap.containsKey(position)) {
                return !checkMap.get(position);
            } else {
                return true;
            }
        }

        /**
         * Returns the position mapped to true, or -1 if none is; since changeRadio leaves at most
         * one true entry, the HashMap iteration order does not matter.
         */
        public int getSelectedPosition() {
            int selected = -1;
            for (Integer id : checkMap.keySet()) {
                if (checkMap.get(id)) {
                    selected = id;
                }
            }
            return selected;
        }

        /**
         * Clears every mark, then marks pos; an existing key was just set to false, so the toggle
         * always leaves it true. E.g. {2=true} with changeRadio(5) gives {2=false, 5=true}.
         */
        public void changeRadio(int pos) {
            for (Integer id : checkMap.keySet()) {
                checkMap.put(id, false);
            }
            if (checkMap.containsKey(pos)) {
                checkMap.put(pos, !checkMap.get(pos));
            } else {
                checkMap.put(pos, true);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View v = null;
            // Rows are recycled: a new row stores a Holder in its tag, and a reused row reads it
            // back.
            if (convertView == null) {
                holder = new Holder();
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_city, null);
                holder.tv_item_name = (TextView) v
                        .findViewById(R.id.tv_item_name);
                holder.tv_item_check = (ImageView) v
                        .findViewById(R.id.tv_item_check);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (Holder) v.getTag();
            }
            ProvinceItem item = mDatas.get(position);
            if (mType == 0) {
                holder.tv_item_name.setText(item.getP());
            } else if (mType == 1) {
                holder.tv_item_name.setText(item.getN());
            } else if (mType == 2) {
                holder.tv_item_name.setText(item.getS());
            }

            // Both branches set visibility and selected state because a recycled row may still
            // show the mark of another position; INVISIBLE keeps the check icon's space.
            if (checkMap.containsKey(position)) {
                boolean check = checkMap.get(position);
                if (check) {
                    holder.tv_item_check.setVisibility(View.VISIBLE);
                    holder.tv_item_name.setSelected(true);
                } else {
                    holder.tv_item_check.setVisibility(View.INVISIBLE);
                    holder.tv_item_name.setSelected(false);
                }
            } else {
                holder.tv_item_check.setVisibility(View.INVISIBLE);
                holder.tv_item_name.setSelected(false);
            }
            return v;
        }

        class Holder {
            TextView tv_item_name;
            ImageView tv_item_check;
        }
    }
}
