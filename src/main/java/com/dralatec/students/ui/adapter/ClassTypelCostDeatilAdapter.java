/*
 * Shows one row per object in a fastjson array, using the same row layout as
 * ClassTypeCommitAdapter. Each object's "detail" is the text, its "color" is mapped through
 * UIHelper.getColor and parsed with Color.parseColor, and its "size" is mapped through
 * UIHelper.getSize.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.R;
import com.dralatec.students.utils.UIHelper;

public class ClassTypelCostDeatilAdapter extends BaseAdapter {

	private Context mContext;
	JSONArray mCostDetail;

	public ClassTypelCostDeatilAdapter(Context context,JSONArray costDetail){
		this.mContext = context;
		this.mCostDetail = costDetail;
	}
	
	@Override
	public int getCount() {
		return mCostDetail.size();
	}

	@Override
	public Object getItem(int position) {
		return mCostDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		if(view == null){
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_class_type_detail, null);
			holder.class_list_commitment = (TextView) view.findViewById(R.id.class_list_commitment);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		JSONObject jsonObject = mCostDetail.getJSONObject(position);
		String detail = jsonObject.getString("detail");
		String size = jsonObject.getString("size");
		String color = jsonObject.getString("color");
		holder.class_list_commitment.setText(detail);
		// Color.parseColor throws IllegalArgumentException if the string returned by
		// UIHelper.getColor is not a colour it can parse.
		holder.class_list_commitment.setTextColor(Color.parseColor(UIHelper.getColor(color)));
		float textSize = UIHelper.getSize(mContext, size);
		// setTextSize(float) reads the value as scaled pixels (sp).
		holder.class_list_commitment.setTextSize(textSize);
		return view;
	}
	
	class Holder {
		TextView class_list_commitment;
	}
}
