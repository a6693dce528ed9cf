/*
 * Shows one page of emoji as image cells, at most 21 starting at startIndex in EmojiManager's
 * list. Each position is shifted by startIndex to reach the global emoji index, which is used for
 * the item text, the id and the drawable.
 */
package com.dralatec.students.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralatec.students.R;
import com.dralatec.students.utils.emoji.EmojiManager;

/**
 * 表情适配器
 */
public class EmojiAdapter extends BaseAdapter {

	private Context context;
	private int startIndex;//起始下标
	
	public EmojiAdapter(Context context, int startIndex){
		this.context = context;
		this.startIndex = startIndex;
	}
	
	@Override
	public int getCount() {
		// Example: with 50 emoji, a page starting at 42 shows 8 cells and a page starting at 21
		// shows the full 21.
		return Math.min(EmojiManager.getDisplayCount()-startIndex, 21); 
	}

	@Override
	public String getItem(int position) {
		return EmojiManager.getDisplayText(startIndex+position);
	}

	@Override
	public long getItemId(int position) {
		// The global index is the id, so the same emoji keeps one id whatever page it is on.
		return startIndex+position; 
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_row_expression_item, null);
		}
		
		ImageView iv_expression = (ImageView) convertView.findViewById(R.id.iv_expression);
		
		int index = startIndex+position; //进行下标偏移
		// The drawable is set on every bind because convertView may hold another emoji's image.
		iv_expression.setBackgroundDrawable(EmojiManager.getDisplayDrawable(context,index));
		
		return convertView;
	}

}
