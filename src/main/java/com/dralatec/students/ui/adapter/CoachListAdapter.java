/*
 * Shows a paged list of coaches, keeping only those whose subject matches the requested one or who
 * teach both subjects, and binds each row's name, subject label, masked phone, avatar and rating.
 * addAll merges or replaces a page and then refilters the whole list in place, so the list passed
 * to the constructor is changed directly. setType decides what a row tap does: type 1 opens the
 * coach detail screen, any other type hands the coach id to the CallBack, as the follow button
 * always does. Set the type and CallBack before rows are bound; click handlers read them when
 * tapped.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.practise.CoachBean;
import com.dralatec.students.ui.practise.CoachEvaluationActivity;
import com.dralatec.students.ui.practise.MyCoachActivity;
import com.dralatec.students.ui.view.RatingBarView;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CoachListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CoachBean> mDatas;
	private String score;
	private CallBack callBack;
	private int mType;
	private int mSubjects;

	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public CoachListAdapter(Context mContext, List<CoachBean> datas) {
		this.mContext = mContext;
		mDatas = datas;
	}

	/**
	 * Page 1 replaces the list and later pages append to it; then every row is filtered against
	 * subjects. For example, with subjects 0, a coach with subject "1" is dropped, while one with
	 * subject "0", "2" or empty (treated as "2") is kept.
	 */
	public void addAll(int pageIndex, List<CoachBean> datas, int subjects) {
		this.mSubjects = subjects;
		if(pageIndex == 1){
			mDatas.clear();
		}
		if (datas != null) {
			mDatas.addAll(datas);
		}
		// The filter runs over the whole list, not only the new page, so a later call with another
		// subjects value also drops earlier rows. A subject that is not a number makes
		// Integer.parseInt throw NumberFormatException.
		List<CoachBean> tempList = new ArrayList<CoachBean>();
		for(int i =0; i < mDatas.size(); i++){
			CoachBean model = mDatas.get(i);
			String subject = TextUtils.isEmpty(model.getSubject()) ? "2" : model.getSubject();
			int coachSubject = Integer.parseInt(subject);
			if(coachSubject == 2 || mSubjects == coachSubject){
				tempList.add(model);
			}
		}
		
		// Clearing and refilling keeps the same list object that was handed to the constructor, so
		// the caller's list sees the filtered result.
		mDatas.clear();
		mDatas.addAll(tempList);
		notifyDataSetChanged();
	}

	/**
	 * 0：其他页面查看 1：我的教练查看
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.mType = type;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public CoachBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final Holder holder;
		if (null == contentView) {
			holder = new Holder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.item_coach, null);
			holder.coache_name = (TextView) contentView
					.findViewById(R.id.coache_name);
			holder.coache_subject = (TextView) contentView
					.findViewById(R.id.coache_subject);
			holder.coache_phone = (TextView) contentView
					.findViewById(R.id.coache_phone);
			holder.avatar_image = (ImageView) contentView
					.findViewById(R.id.avatar_image);
			holder.iv_next = (ImageView) contentView
					.findViewById(R.id.iv_next);
			holder.focus_on = (TextView) contentView.findViewById(R.id.focus_on);
			holder.rl_rating_layout = (RelativeLayout) contentView.findViewById(R.id.rl_rating_layout);
			holder.evaluation_heart = (RatingBarView) contentView.findViewById(R.id.evaluation_heart);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		
		// Visibility is set on every bind because rows are recycled: the arrow shows only for type
		// 1 and the follow button only for other types.
		holder.iv_next.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
		holder.focus_on.setVisibility(mType != 1 ? View.VISIBLE : View.GONE);

		final CoachBean item = mDatas.get(position);
		// An empty name falls back to getNick.
		if(item.getName().equals("")){
			holder.coache_name.setText(item.getNick());
		}else{
			holder.coache_name.setText(item.getName());
		}
		
		// As in addAll, an empty subject counts as "2", the label for both subjects; "0" and "1"
		// each get a single-subject label.
		String subject = TextUtils.isEmpty(item.getSubject()) ? "2" : item.getSubject();
		switch (subject) {
		case "0":
			holder.coache_subject.setText("科二");
			break;
		case "1":
			holder.coache_subject.setText("科三");
			break;
		case "2":
			holder.coache_subject.setText("科二、科三");
			break;
		}
		String phone = BeanUtils.hideMobileNO(BeanUtils.hasEmptyBN(item.getMobile()));
		holder.coache_phone.setText(phone);
		
		ImageLoadUtils.imageLoadAvatar(mContext, holder.avatar_image, item.getImg());
		
		// The score is rounded to the nearest whole number of hearts, e.g. 3.5 gives 4 and 3.4
		// gives 3.
		holder.evaluation_heart.setFullCount((int)Math.round(item.getScore()));
		
		// Each bind installs new listeners capturing this row's item, so a recycled view acts on
		// the coach it currently shows.
		holder.focus_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callBack != null){
					callBack.focusBakc(item.getId());
				}
			}
		});
		
		holder.rl_rating_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("data", item);
				UIHelper.forwardStartActivity(mContext, CoachEvaluationActivity.class, b, false);
			}
		});
		
		// With type 1 the tap opens MyCoachActivity with the coach id and the subject last given
		// to addAll; otherwise it does the same as the follow button.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mType == 1){
					Bundle b = new Bundle();
					b.putString("id", item.getId());
					b.putString("subject", BeanUtils.hasEmptyZero(String.valueOf(mSubjects)));
					UIHelper.forwardStartActivity(mContext,
							MyCoachActivity.class, b, false);
				}else{
					if(callBack != null){
						callBack.focusBakc(item.getId());
					}
				}
			}
		});
		return contentView;
	}

	class Holder {
		TextView coache_name;
		TextView coache_subject;
		TextView coache_phone;
		ImageView avatar_image;
		ImageView iv_next;
		TextView focus_on;
		RelativeLayout rl_rating_layout;
		RatingBarView evaluation_heart;
	}

	/**
	 * Receives the id of the tapped coach; a null CallBack makes those taps do nothing.
	 */
	public interface CallBack {
		void focusBakc(String id);
	}

}
