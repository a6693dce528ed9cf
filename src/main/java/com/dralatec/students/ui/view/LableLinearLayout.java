/*
 * Lays out a list of strings as numbered labels that wrap into rows, each row a horizontal
 * LinearLayout added as a child here. loadLableData stores the list and rebuilds everything. Each
 * label is first measured with a reusable item_lable view to decide whether it fits in the width
 * left on the current row. That width comes from getMeasuredWidth, so this layout must already be
 * measured when data is loaded; at width zero every label gets its own row. Every real label is
 * kept in views, so the callbacks can report its position.
 */
package com.dralatec.students.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;

import java.util.ArrayList;
import java.util.List;

public class LableLinearLayout extends LinearLayout {

    private Context mContext;
    private int itemMargins = 60;
    private int lineMargins = 30;
    private List<String> mTags = null;
    private int itemResource = -1;

    private ArrayList<View> views = new ArrayList<>();

    private OnLableClickListener lableClickListener;
    private OnLableTouchListener lableTouchListener;

    public LableLinearLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public LableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * The constructor's context must be an Activity, since its layout inflater is taken by casting
     * it.
     */
    private void initLable() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (mTags == null || mTags.size() == 0) {
            return;
        }

        views.clear();
        // The usable row width is the measured width minus the left and right padding.
        int rowRemainWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        // This view is only used to measure each label and is never added to the layout.
        View view = inflater.inflate(R.layout.item_lable, null);
        TextView lableNum = (TextView) view.findViewById(R.id.tv_num);
        TextView lableTag = (TextView) view.findViewById(R.id.tv_name);

        LinearLayout.LayoutParams marLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        marLp.setMargins(0, 0, itemMargins, 0);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);

        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lineLp.setMargins(0, lineMargins, 0, 0);
        int index = 1;
        for (String item : mTags) {
            int childWidth = 0;
            lableNum.setText(String.valueOf(index));
            lableTag.setText(item);
            // UNSPECIFIED specs measure the label at its natural width, with no limit from the
            // row.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            childWidth = view.getMeasuredWidth();
            // Strict comparison: a label exactly as wide as the space left starts a new row. An
            // empty row takes the label whatever its width, so no row is left empty.
            if (rowRemainWidth > childWidth || linearLayout.getChildCount() == 0) {
                addItemView(inflater, linearLayout, marLp, item, String.valueOf(index));
            } else {
                // Before a new row starts, the finished row's last label loses its right margin.
                resetTextViewMarginsRight(linearLayout);
                linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(lineLp);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                addItemView(inflater, linearLayout, marLp, item, String.valueOf(index));
                addView(linearLayout);
                rowRemainWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
            }
            // Example with a width of 500 and itemMargins of 60: a 150-wide label leaves 500 - 150
            // - 60 = 290, so a following 300-wide label fails 290 > 300 and starts a new row.
            rowRemainWidth = (int) (rowRemainWidth - childWidth + 0.5f) - itemMargins;
            index++;
        }
        resetTextViewMarginsRight(linearLayout);
    }

    private void resetTextViewMarginsRight(LinearLayout linear) {
        // New params without margins drop the itemMargins gap after the row's last label. Every
        // row has at least one label, so the child exists.
        View resetView = linear.getChildAt(linear.getChildCount() - 1);
        resetView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addItemView(LayoutInflater inflater, LinearLayout linearLayout, LinearLayout.LayoutParams lp, String data, String indexStr) {
        View item = inflater.inflate(R.layout.item_lable, null);
        TextView mTvNums = (TextView) item.findViewById(R.id.tv_num);
        TextView mTvNames = (TextView) item.findViewById(R.id.tv_name);
        mTvNums.setText(indexStr);
        mTvNames.setText(data);
        item.setTag(data);
        // Listeners are attached while labels are built, so they must be set before loadLableData
        // to reach those labels.
        if (lableClickListener != null) {
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String data = (String) v.getTag();
                    // indexOf gives the label's 0-based position across all rows, while the number
                    // shown on the label starts at 1.
                    lableClickListener.lableClick(v, views.indexOf(v), data);
                }
            });
        }
        if (lableTouchListener != null) {
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    String data = (String) v.getTag();
                    return lableTouchListener.lableTouch(v, views.indexOf(v), data, event);
                }
            });
        }
        views.add(item);
        linearLayout.addView(item, lp);
    }

    public void loadLableData(List<String> data) {
        this.mTags = data;
        initLable();
    }

    /**
     * The margin setters only affect the next loadLableData.
     */
    public void setItemMargins(int itemMargins) {
        this.itemMargins = itemMargins;
    }

    public void setItemlayout(int layout) {
        this.itemResource = layout;
    }

    public void setLineMargins(int lineMargins) {
        this.lineMargins = lineMargins;
    }

    public void setOnLableClickListener(OnLableClickListener lableClickListener) {
        this.lableClickListener = lableClickListener;
    }

    public void setOnLableTouchListener(OnLableTouchListener l) {
        this.lableTouchListener = l;
    }

    public interface OnLableClickListener {
        void lableClick(View v, int pos, String lableName);

    }

    public interface OnLableTouchListener {
        boolean lableTouch(View v, int pos, String lableName, MotionEvent event);

    }

}
