/*
 * Keeps the selection state in the adapter rather than in the row views, so a recycled row shows
 * the right state: every getView sets the row's selected flag from the map. A LinkedHashMap keeps
 * keys 1 to 6 in display order, and getSelecteds returns the live map itself.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatec.students.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The problem types of a question error report. A tap toggles a type; getSelecteds maps each
 * type's key (1 to 6, sent as scenes) to whether it is picked.
 */
public class ErrorCorrectionAdapter extends BaseAdapter {

    private static final String[] TYPES = {"题目错误", "答案错误", "解析错误", "图片错误", "错别字", "其他"};

    private Context mContext;
    /**
     * Keys are position + 1. The constructor fills every key, so get never returns null for
     * positions 0 to 5, and unboxing in getView cannot fail.
     */
    private Map<Integer, Boolean> selecteds = new LinkedHashMap<Integer, Boolean>();

    public ErrorCorrectionAdapter(Context context) {
        this.mContext = context;
        // All six types start unpicked.
        for (int i = 0; i < TYPES.length; i++) {
            selecteds.put(i + 1, false);
        }
    }

    public Map<Integer, Boolean> getSelecteds() {
        return selecteds;
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public String getItem(int position) {
        return TYPES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_type;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_correction, null);
        }
        tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        // Converts the 0-based position to the 1-based key; row 2 (解析错误), for example, has key 3.
        final int key = position + 1;
        tv_type.setText(TYPES[position]);
        tv_type.setSelected(selecteds.get(key));
        // A new listener is set on every bind, so a recycled row toggles the key of the position
        // it now shows, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecteds.put(key, !selecteds.get(key));
                // Redraws so that setSelected runs again with the flipped value.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
