/*
 * Lists a coach's bookable time slots with at most one slot selected through taps. Selection lives
 * in a map from row position to a flag: addAll resets it and preselects the first slot, getView
 * records false for positions it has not seen, a tap clears every flag and marks its own row, and
 * getSelected returns the row of the first flag that is true. setEnable greys out every row and
 * stops taps.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.CoachMakeBean;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoachMakeAdapter extends BaseAdapter{

	private Context mContext;
	private List<CoachMakeBean> mDatas;
	private Map<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
	private int mSubjectType;
	private int subject;
	
	/**
	 * Replaces the whole list and clears all marks; a non-empty list gets position 0 marked, so
	 * getSelected returns the first slot before any tap.
	 */
	public void addAll(List<CoachMakeBean> list, int subjectType){
		this.mSubjectType = subjectType;
		selecteds.clear();
		mDatas.clear();
		if(!BeanUtils.isEmpty(list)){
			mDatas.addAll(list);
			selecteds.put(0, true);
		}
		
		notifyDataSetChanged();
	}
	private boolean isEnable = true;
	
	public CoachMakeAdapter(Context context, List<CoachMakeBean> list) {
		mContext = context;
		mDatas = list;
	}
	
	public void setSubject(int subject){
		this.subject = subject;
	}
	
	public void setEnable(boolean isEnable){
		this.isEnable = isEnable;
	}
	
	/**
	 * Scans the position map for a true flag and returns that row, or null if none is set. Taps
	 * leave just one flag true, so the map's order does not matter on that path.
	 */
	public CoachMakeBean getSelected() {
		Set<Integer> keys = selecteds.keySet();
		for (int key : keys) {
			if (selecteds.get(key)) {
				return mDatas.get(key);
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public CoachMakeBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	int SHours = 0;
	int SMin = 0;
	int EHours = 0;
	int EMin = 0;

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_coach_make,null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		final CoachMakeBean item = mDatas.get(position);
		// Applied on every bind: a disabled row shows the alternate background and, being
		// disabled, does not run its click listener.
		holder.ll_item_bg.setEnabled(isEnable);
		holder.ll_item_bg.setBackgroundResource(isEnable ? 
				R.drawable.item_coach_selecter : R.mipmap.ic_lc_bg_enable);
		
		// A position seen for the first time is recorded as false, so setSelectAll can later reset
		// it along with the others.
		if (selecteds.containsKey(position)) {
			holder.ll_item_bg.setSelected(selecteds.get(position));
		} else {
			selecteds.put(position, false);
			holder.ll_item_bg.setSelected(false);
		}
		holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps the selection single; v.setSelected gives instant feedback,
				// and the rebind triggered by notifyDataSetChanged then reads the map entry set
				// just after.
				setSelectAll(false);
				v.setSelected(true);
				selecteds.put(position, true);
				
			}
		});
		
		String hourStartStr = DateUtil.formatMSTime(item.getTimeStart());
		String hourEndStr = DateUtil.formatMSTime(item.getTimeEnd());
		holder.tv_time.setText(hourStartStr+"-"+hourEndStr);
		// Subject type 0 gets the subject-two label; any other value gets the subject-three label.
		holder.tv_subject.setText(mSubjectType == 0 ? "科目二" : "科目三");
		// Shows how many people have booked the slot and how many may book it.
		holder.tv_convention_1.setText("已约"+item.getArrangeNum()+"人");
		holder.tv_convention_2.setText("可约"+item.getNum()+"人");
		return v;
	}
	
	/**
	 * Sets every position recorded so far to the same flag and rebinds the rows.
	 */
	public void setSelectAll(boolean isSelectAll) {
		Set<Integer> keys = selecteds.keySet();
		for (int key : keys) {
			selecteds.put(key, isSelectAll);
		}
		notifyDataSetChanged();
	}
	
	public class ViewHolder {
		LinearLayout ll_item_bg;
		TextView tv_time;
		TextView tv_subject;
		TextView tv_convention_1;
		TextView tv_convention_2;
		public ViewHolder(View v){
			ll_item_bg = (LinearLayout)v.findViewById(R.id.ll_item_bg);
			tv_time = (TextView)v.findViewById(R.id.tv_time);
			tv_subject = (TextView)v.findViewById(R.id.tv_subject);
			tv_convention_1 = (TextView)v.findViewById(R.id.tv_convention_1);
			tv_convention_2 = (TextView)v.findViewById(R.id.tv_convention_2);
		}
	}
	
}
