/*
 * Shows each string from the given list as one row, in a TextView from the item_class_type_detail
 * layout. Recycled rows keep their Holder in the view tag, so findViewById runs only when a row is
 * first created.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatec.students.R;

import java.util.List;

public class ClassTypeCommitAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mCommitment;

	public ClassTypeCommitAdapter(Context context, List<String> commitment){
		this.mContext = context;
		this.mCommitment = commitment;
	}

	@Override
	public int getCount() {
		return mCommitment.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommitment.get(position);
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
			// With a null parent, the layout is inflated without the list's layout parameters.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_class_type_detail, null);
			holder.class_list_commitment = (TextView) view.findViewById(R.id.class_list_commitment);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		String commitment = mCommitment.get(position);
		holder.class_list_commitment.setText(commitment);
		return view;
	}
	
	class Holder {
		TextView class_list_commitment;
	}
}
