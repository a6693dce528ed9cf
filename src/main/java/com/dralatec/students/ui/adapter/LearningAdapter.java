/*
 * Shows only the DrivingSkillsBean items whose type matches the type fixed at construction.
 * setData filters any incoming list down to that type. Type 0 uses the item_driving_skills layout
 * and a circular Glide image; any other type uses item_driving_skills_2 with ImageLoadUtils.
 * Tapping a row opens LettersDetailActivity, with the item's id passed in a Bundle under "id".
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dralatec.students.R;
import com.dralatec.students.bean.learning.DrivingSkillsBean;
import com.dralatec.students.ui.learning.LettersDetailActivity;
import com.dralatec.students.ui.view.GlideCircleTransform;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;

import java.util.List;

public class LearningAdapter extends BaseAdapter {

	private Context mContext;
	private List<DrivingSkillsBean> mDatas;
	private int mType;

	/**
	 * The given list is held by reference and is cleared by setData.
	 */
	public LearningAdapter(Context mContext, List<DrivingSkillsBean> datas, int type) {
		this.mContext = mContext;
		this.mDatas = datas;
		this.mType = type;
	}
	/**
	 * Clears the list, then keeps beans whose type equals mType. For example, with mType 0 and
	 * incoming types [0, 1, 0], two beans remain. A null or empty argument leaves the adapter
	 * empty.
	 */
	public void setData(List<DrivingSkillsBean> data) {
		mDatas.clear();
		if (data != null && data.size()>0) {
			for (DrivingSkillsBean bean : data) {
				if (mType == bean.getType()) {
					mDatas.add(bean);
				}
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public DrivingSkillsBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		ImageView iv_item;
		TextView tv_item;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder holder;
		if (v == null) {
			holder = new Holder();
			// The layout depends only on mType, which never changes after construction, so every
			// recycled row already has the right layout.
			if (mType == 0) {
				v = LayoutInflater.from(mContext).inflate(R.layout.item_driving_skills, null);
			} else {
				v = LayoutInflater.from(mContext).inflate(R.layout.item_driving_skills_2, null);
			}
			holder.iv_item = (ImageView) v.findViewById(R.id.iv_item);
			holder.tv_item = (TextView) v.findViewById(R.id.tv_item);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		final DrivingSkillsBean bean = mDatas.get(position);
		holder.tv_item.setText(bean.getTitle());
		if(mType == 0) {
			// Center-crops and then circle-crops the cover, caching the source data on disk.
			Glide.with(mContext)
					.load(bean.getCover())
					.transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.crossFade()
			.into(holder.iv_item);
		} else {
			ImageLoadUtils.imageLoadForHttp(mContext, holder.iv_item, bean.getCover());
		}
		// A new listener is set on every bind and captures this row's bean, so a recycled row
		// opens the item it now shows.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putInt("id", bean.getId());
				UIHelper.forwardStartActivity(mContext, LettersDetailActivity.class, bd,false);
			}
		});
		return v;
	}

}
