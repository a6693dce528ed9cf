/*
 * Backs a paged list of reviews. The list passed to the constructor is kept and edited in place,
 * not copied. addAll replaces or extends it by page number, and getView fills one recycled row per
 * EvaluationBean through a Holder.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.EvaluationBean;
import com.dralatec.students.ui.view.RatingBarView;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.ImageLoadUtils;

import java.util.List;

/**
 * 教练评价列表：学员头像、昵称、评分、内容和评价日期。
 */
public class CoachEvaluationAdapter extends BaseAdapter {

	/**
	 * Used only to get a LayoutInflater and as the context for image loading.
	 */
	private Context mContext;
	private List<EvaluationBean> mDatas;

	public CoachEvaluationAdapter(Context mContext, List<EvaluationBean> datas) {
		this.mContext = mContext;
		mDatas = datas;
	}

	/**
	 * 第1页替换列表，之后的页追加。
	 */
	public void addAll(int pageIndex, List<EvaluationBean> datas) {
		// Pages start at 1. A page-1 call with a null or empty page leaves the list empty, which
		// clears rows left from before a refresh.
		if (pageIndex == 1) {
			mDatas.clear();
		}
		// A null page adds nothing, but notifyDataSetChanged still runs so a page-1 clear is
		// shown.
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public EvaluationBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// Holder stored in its tag.
		if (null == contentView) {
			holder = new Holder();
			// Inflated without a parent, so the layout root's own layout params are not applied.
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_coach_evaluation, null);
			holder.avatar_image = (ImageView) contentView.findViewById(R.id.avatar_image);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) contentView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			holder.evaluation_heart = (RatingBarView) contentView.findViewById(R.id.evaluation_heart);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}

		EvaluationBean item = mDatas.get(position);
		holder.tv_name.setText(item.getNick());
		holder.tv_content.setText(item.getContent());
		// createAt is milliseconds. Only the date is shown, so two reviews on the same day show
		// the same text whatever their hour.
		holder.tv_time.setText(DateUtil.simpleDate(item.getCreateAt(), "yyyy-MM-dd"));
		// Every field is reset on each bind, so a recycled row never keeps the previous review's
		// values.
		holder.evaluation_heart.setFullCount(item.getScore());
		ImageLoadUtils.imageLoadAvatar(mContext, holder.avatar_image, item.getImg());
		return contentView;
	}

	class Holder {
		ImageView avatar_image;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		RatingBarView evaluation_heart;
	}
}
