/*
 * Binds HomeItemBean records to rows of the item_home layout, caching each row's child views in a
 * Holder kept in the row's tag. Callers page data in through addAll: page 1 replaces the list,
 * later pages append, and every call redraws the list. getView fills the name, the price and the
 * list image. It also fills up to four commitment lines, parsed from a JSON array string held in
 * the bean.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.HomeItemBean;
import com.dralatec.students.utils.ImageLoadUtils;

import java.util.List;

public class HomeItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeItemBean> mDatas;
	private boolean classtype = false;

	/**
	 * The caller's list is kept by reference, not copied, so addAll clears and grows that same
	 * list.
	 */
	public HomeItemAdapter(Context mContext, List<HomeItemBean> datas) {
		this.mContext = mContext;
		this.mDatas = datas;
	}

	/**
	 * Page 1 replaces the contents and any other page appends. For example, page 1 with 10 items
	 * gives 10 rows, and page 2 with 10 more gives 20. A null list on page 1 still empties the
	 * adapter and still triggers a redraw.
	 */
	public void addAll(int page, List<HomeItemBean> datas) {
		if (page == 1) {
			mDatas.clear();
		}
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void setClasstype(boolean classtype) {
		this.classtype = classtype;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public HomeItemBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable across addAll calls.
		return position;
	}

	/**
	 * Holds the looked-up child views, so findViewById runs once per inflated row and not on every
	 * bind.
	 */
	class Holder {
		ImageView iv_img;
		TextView class_list_name;
		TextView commitment_one;
		TextView commitment_two;
		TextView commitment_three;
		TextView commitment_four;
		TextView class_list_cost;
		LinearLayout class_list_ly1;
		LinearLayout class_list_ly2;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder holder;
		// A null v means no recycled row is available, so a fresh row is inflated and its Holder
		// is stored in the tag.
		if (v == null) {
			holder = new Holder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_home, null);
			holder.iv_img = (ImageView) v.findViewById(R.id.iv_img);
			holder.class_list_name = (TextView) v.findViewById(R.id.class_list_name);
			holder.class_list_cost = (TextView)v.findViewById(R.id.class_list_cost);
			holder.commitment_one = (TextView)v.findViewById(R.id.commitment_one);
			holder.commitment_two = (TextView)v.findViewById(R.id.commitment_two);
			holder.commitment_three = (TextView)v.findViewById(R.id.commitment_three);
			holder.commitment_four = (TextView)v.findViewById(R.id.commitment_four);
			holder.class_list_ly1 = (LinearLayout) v.findViewById(R.id.class_list_ly1);
			holder.class_list_ly2 = (LinearLayout) v.findViewById(R.id.class_list_ly2);


			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		HomeItemBean bean = mDatas.get(position);
		holder.class_list_name.setText(bean.getName());
		// A cost above zero is shown after the ¥ sign. Zero or less sets empty text, so a recycled
		// row never keeps an old price.
		if (bean.getCost() > 0) {
			holder.class_list_cost.setText("¥"+bean.getCost());
		}else {
			holder.class_list_cost.setText("");
		}
		ImageLoadUtils.imageLoadForHttp(mContext, holder.iv_img, bean.getListImg());
		// All four commitment lines are cleared, and their second row is shown again, before
		// parsing, so a parse failure or a short array leaves nothing from a recycled row.
		holder.commitment_one.setText("");
		holder.commitment_two.setText("");
		holder.commitment_three.setText("");
		holder.commitment_four.setText("");
		holder.class_list_ly2.setVisibility(View.VISIBLE);


		try {
			// One entry fills the first line and hides the second row. Two or three entries leave
			// the remaining lines empty. Any exception thrown while parsing or reading is
			// swallowed, leaving the lines cleared above.
			JSONArray jsonArray=JSON.parseArray(bean.getCommitment());
			if (jsonArray.size()==1){
				holder.commitment_one.setText(jsonArray.getString(0));
				holder.class_list_ly2.setVisibility(View.GONE);
			}
			if (jsonArray.size()==2){
				holder.commitment_one.setText(jsonArray.getString(0));
				holder.commitment_two.setText(jsonArray.getString(1));
			}
			if (jsonArray.size()==3){
				holder.commitment_one.setText(jsonArray.getString(0));
				holder.commitment_two.setText(jsonArray.getString(1));
				holder.commitment_three.setText(jsonArray.getString(2));

			}
			// With more than four entries, only the first four are shown and the rest are ignored.
			if (jsonArray.size()>=4){
				holder.commitment_one.setText(jsonArray.getString(0));
				holder.commitment_two.setText(jsonArray.getString(1));
				holder.commitment_three.setText(jsonArray.getString(2));
				holder.commitment_four.setText(jsonArray.getString(3));
			}
		}catch (Exception e){}

		return v;
	}

}
