/*
 * Shows one numbered cell for each entry of a SequenceIdBean list, styling each cell by the bean's
 * status. The list passed in is kept and refilled in place by addAll, which then asks the view to
 * redraw.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.SequenceIdBean;

import java.util.List;

public class AllTopicAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<SequenceIdBean> mDatas;


	public AllTopicAdapter(Context context,List<SequenceIdBean> data){
		this.mContext = context;
		this.mDatas = data;
	}
	
	public void addAll(List<SequenceIdBean> beans){
		
		// Empties the same list object passed to the constructor; a null argument leaves the
		// adapter empty.
		mDatas.clear();
		
		if(beans != null)
		mDatas.addAll(beans);
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public SequenceIdBean getItem(int position) {
		return mDatas.get(position);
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
			view = LayoutInflater.from(mContext).inflate(R.layout.item_all_topic, null);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		SequenceIdBean bean = mDatas.get(position);
		// The number shown is the 1-based position in the list, not a value read from the bean.
		holder.tv_num.setText(Integer.toString(position + 1));
		
		// Only statuses 0, 1 and 2 set a colour and background; any other value keeps whatever
		// styling the recycled view had.
		switch (bean.getStatus()) {
		case 0:
			holder.tv_num.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
			holder.tv_num.setBackgroundResource(R.mipmap.ic_r_def);
			break;
		case 1:
			holder.tv_num.setTextColor(mContext.getResources().getColor(R.color.color_59BB5B));
			holder.tv_num.setBackgroundResource(R.mipmap.ic_r_ok);
			break;
		case 2:
			holder.tv_num.setTextColor(mContext.getResources().getColor(R.color.color_ED554A));
			holder.tv_num.setBackgroundResource(R.mipmap.ic_r_err);
			break;
		}

		return view;
	}
	
	private void changeStatus()
	{}
	
	class Holder
	{
		TextView tv_num;
	}

}
