/*
 * Shows a list of coupons with their value, expiry and the classes they apply to, and in type 0
 * lets the user pick one coupon by tapping. The pick is stored as flags keyed by row position;
 * getSelected returns the first true one, and setCheckItem marks a coupon by id. addAll reloads
 * the list and carries the current pick over by id, so a reload does not lose it. In type 1 taps
 * change nothing.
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
import com.dralatec.students.bean.home.CouponsBean;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CouponsListAdapter extends BaseAdapter{

	private Context mContext;
	private List<CouponsBean> mDatas;
	private int classId;
	private int schoolId;
	private Map<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
	private int mType = 0;//0:选择页面由于点击  1：纯浏览
	
	public CouponsListAdapter(Context context, List<CouponsBean> list) {
		mContext = context;
		mDatas = list;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}
	
	/**
	 * The marks are by position, so they are cleared with the old list; the chosen coupon is
	 * marked again at its place in the new one.
	 */
	public void addAll(List<CouponsBean> list){
		// Read before the list is cleared, since the position flags still refer to the old rows at
		// this point.
		CouponsBean selected = getSelected();
		mDatas.clear();
		selecteds.clear();
		if (list != null) {
			mDatas.addAll(list);
		}
		setCheckItem(selected);
		notifyDataSetChanged();
	}
	
	/**
	 * Both ids are parsed with Integer.parseInt after hasEmptyZero, so a non-numeric value throws
	 * NumberFormatException.
	 */
	public void setId(String classId, String schoolId){
		this.classId = Integer.parseInt(BeanUtils.hasEmptyZero(classId));
		this.schoolId = Integer.parseInt(BeanUtils.hasEmptyZero(schoolId));
	}
	
	public void setType(int type){
		mType = type;
	}

	@Override
	public CouponsBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		if(null == v){
			holder = new Holder();
			v = LayoutInflater.from(mContext).inflate(R.layout.item_coupons_list, null);
			holder.ll_item_bg = (LinearLayout)v.findViewById(R.id.ll_item_bg);
			holder.tv_card_title = (TextView)v.findViewById(R.id.tv_card_title);
			holder.tv_card_value = (TextView)v.findViewById(R.id.tv_card_value);
			holder.tv_description = (TextView)v.findViewById(R.id.tv_description);
			holder.tv_card_expireAt = (TextView)v.findViewById(R.id.tv_card_expireAt);
			holder.tv_card_scope = (TextView)v.findViewById(R.id.tv_card_scope);
			v.setTag(holder);
		}else{
			holder = (Holder)v.getTag();
		}
		CouponsBean item = mDatas.get(position);
		holder.tv_card_title.setText(item.getTitle());
		holder.tv_card_value.setText("¥"+item.getValue());
		holder.tv_description.setText(item.getDescription());
		holder.tv_card_expireAt.setText("有效期至"+DateUtil.simpleDate(item.getExpireAt(), ""));
		// With no class list the coupon is shown as valid for all classes; otherwise class names
		// are joined with "、", e.g. A, B and C give "A、B、C".
		if(BeanUtils.isEmpty(item.getDrivingClassList())){
			holder.tv_card_scope.setText("所有班别可用");
		}else{
			StringBuffer names = new StringBuffer();
			int loop = 0;
			for(CouponsBean classBean : item.getDrivingClassList()){
				if(loop == 0){
					names.append(classBean.getName());
				}else{
					names.append("、"+classBean.getName());
				}
				loop++;
			}
			
			holder.tv_card_scope.setText(names.toString());
		}
		
		// An unseen position is recorded as false so setSelectAll and getSelected cover it.
		if (selecteds.containsKey(position)) {
			holder.ll_item_bg.setSelected(selecteds.get(position));
		} else {
			selecteds.put(position, false);
			holder.ll_item_bg.setSelected(false);
		}
		holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setSelectAll(false) clears the map but does not change v's state right away, so
				// v.isSelected() still holds the old value and the tap toggles it. Tapping the
				// selected coupon therefore leaves no coupon selected.
				if(mType == 0){
					setSelectAll(false);
					selecteds.put(position, !v.isSelected());
					v.setSelected(!v.isSelected());
				}
				
			}
		});
		
		return v;
	}
	
	class Holder{
		LinearLayout ll_item_bg;
		TextView tv_card_title;
		TextView tv_card_value;
		TextView tv_description;
		TextView tv_card_expireAt;
		TextView tv_card_scope;
	}
	
	public void setSelectAll(boolean isSelectAll) {
		Set<Integer> keys = selecteds.keySet();
		for (int key : keys) {
			selecteds.put(key, isSelectAll);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the item at the first position flagged true, or null when nothing is selected.
	 */
	public CouponsBean getSelected() {
		Set<Integer> keys = selecteds.keySet();
		for (int key : keys) {
			if (selecteds.get(key)) {
				return getItem(key);
			}
		}
		return null;
	}
	
	/**
	 * Clears every mark and marks the first coupon whose id matches; if none matches nothing stays
	 * selected. An empty list or null item leaves the marks as they are.
	 */
	public void setCheckItem(CouponsBean item) {
		if(!BeanUtils.isEmpty(mDatas) && item != null){
			setSelectAll(false);
			for(int i = 0; i < mDatas.size(); i++){
				CouponsBean model = mDatas.get(i);
				if(item.getId() == model.getId()){
					selecteds.put(i, true);
					break;
				}
			}
			notifyDataSetChanged();
		}
		
	}
}
