/*
 * Shows cities sorted by name with Chinese collation and puts a letter header on the first city
 * bound for each pinyin initial. addAll loads the full list and keeps a copy in mTempDatas;
 * setSearchData shows a filtered list, and initData brings the full list back. The headers are
 * worked out lazily in getView using buffer and firstNames, which the overridden
 * notifyDataSetChanged resets whenever the shown list changes.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.utils.BeanUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HomeCityAdapter extends BaseAdapter{

	private Context mContext;
	private List<HomeCityBean> mDatas;
	/**
	 * Keeps the full sorted list so initData can restore it after a search.
	 */
	private List<HomeCityBean> mTempDatas = new ArrayList<HomeCityBean>();
	private StringBuffer buffer = new StringBuffer();
	private ArrayList<String> firstNames = new ArrayList<String>();
	
	public HomeCityAdapter(Context context, List<HomeCityBean> list) {
		mContext = context;
		mDatas = list;
	}
	
	public void addAll(List<HomeCityBean> list){
		mDatas.clear();
		mTempDatas.clear();
		if (list != null) {
			mDatas.addAll(list);
		}
		// Sorts with a Collator for Locale.CHINA, creating a new one for each comparison.
		Collections.sort(mDatas, new Comparator<HomeCityBean>() {
			@Override
			public int compare(HomeCityBean appOne, HomeCityBean appTwo) {
				Collator cmp = Collator.getInstance(Locale.CHINA);
				return cmp.compare(appOne.getName(), appTwo.getName());
			}
		});
		
		mTempDatas.addAll(mDatas);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Does not touch mTempDatas, so the full list stays available for initData.
	 */
	public void setSearchData(List<HomeCityBean> list){
		mDatas.clear();
		if (list != null) {
			mDatas.addAll(list);
		}
		Collections.sort(mDatas, new Comparator<HomeCityBean>() {
			@Override
			public int compare(HomeCityBean appOne, HomeCityBean appTwo) {
				Collator cmp = Collator.getInstance(Locale.CHINA);
				return cmp.compare(appOne.getName(), appTwo.getName());
			}
		});
		notifyDataSetChanged();
	}
	
	public void initData(){
		mDatas.clear();
		mDatas.addAll(mTempDatas);
		notifyDataSetChanged();
	}

	/**
	 * Every change of the shown list comes through here, so the letter marks start again with it.
	 */
	@Override
	public void notifyDataSetChanged() {
		buffer.setLength(0);
		firstNames.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public HomeCityBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(null == convertView){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city,
					null);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_city = (TextView)convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		HomeCityBean item = mDatas.get(position);
		// getPinYinHead gives the initial shown as the header text; buffer holds the initials
		// already given a header.
		String code = BeanUtils.getPinYinHead(item.getName());
		String name = item.getName();
		// first city seen for each initial letter shows the letter header
		if (buffer.indexOf(code) == -1) {
			buffer.append(code);
			firstNames.add(name);
		}
		// buffer and firstNames are cleared in notifyDataSetChanged, whenever the shown list changes.
		if (firstNames.contains(name)) {
			holder.tv_num.setText(code);
			holder.tv_num.setVisibility(View.VISIBLE);
		} else {
			holder.tv_num.setVisibility(View.GONE);
		}
		holder.tv_city.setText(name);
		return convertView;
	}
	
	class Holder{
		TextView tv_num;
		TextView tv_city;
	}

}
