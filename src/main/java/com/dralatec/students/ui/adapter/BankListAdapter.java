/*
 * Lists BankBean rows with single selection. selecteds maps row position to a checked flag and is
 * filled as rows are first drawn. A row click clears every known flag, sets its own, and redraws,
 * and getSelected returns the bean whose flag is true.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.BankBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankListAdapter extends BaseAdapter{

	private Context mContext;
	private List<BankBean> mDatas;
	/**
	 * Keys are row positions, not beans, and are added only in getView, so positions never drawn
	 * have no entry.
	 */
	private Map<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();

	public BankListAdapter(Context context,List<BankBean> datas){
		this.mContext = context;
		this.mDatas = datas;
	}
	
	public void addAll(List<BankBean> banks){
		// Refills the list passed to the constructor in place; null leaves it empty.
		mDatas.clear();
		if(banks != null)
		mDatas.addAll(banks);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public BankBean getItem(final int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder = null;
		if(view == null){
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list, null);
			holder.ll_item_bg = (LinearLayout) view.findViewById(R.id.ll_item_bg);
			holder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		if(selecteds.containsKey(position)){
			holder.iv_selected.setVisibility(selecteds.get(position) ? View.VISIBLE : View.GONE);
		}else{
			// Records each newly seen row as unchecked, so that setSelectAll and getSelected can
			// reach it.
			selecteds.put(position, false);
			holder.iv_selected.setVisibility(View.GONE);
		}
		
		holder.ll_item_bg.setTag(holder.iv_selected);
		holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clearing every known flag before setting this one keeps at most one row checked.
				setSelectAll(false);
				selecteds.put(position, true);		
				
				notifyDataSetChanged();
			}
		});
		
		
		return view;
	}
	
	/**
	 * Only changes positions already present in selecteds, then redraws.
	 */
	public void setSelectAll(boolean isSelected){
		
		Set<Integer> keySet = selecteds.keySet();
		for (Integer key : keySet) {
			selecteds.put(key, isSelected);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the bean at the first position flagged true in HashMap order, or null when no row is
	 * checked.
	 */
	public BankBean getSelected(){
		Set<Integer> keySet = selecteds.keySet();
		for (Integer key : keySet) {
			if(selecteds.get(key)) return getItem(key);
		}
		return null;
	}
	
	class Holder
	{
		LinearLayout ll_item_bg;
		ImageView iv_selected;
	}
}
