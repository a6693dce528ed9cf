/*
 * Shows a strip of calendar days in which one day is highlighted as chosen. Selection is kept in a
 * map from position to flag, seeded with the position passed to the constructor. Binding colors
 * each day according to its flag. A click clears every flag through setSelectAll, marks the
 * clicked position and reports that position and its CalendarBean to the registered listener.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.ui.view.calendar.CalendarBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间选择adapter
 */

public class TimeListAdapter extends RecyclerView.Adapter<TimeListAdapter.MyViewHolder> {
   /**
    * Holds a flag for the seeded position and for each position bound so far. Positions with no
    * entry count as unselected.
    */
   private Map<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
   private Context mContext;
   private int width;
   private List<CalendarBean> mCalendarList;



   public TimeListAdapter(Context context, int screenWidth, int positon, List<CalendarBean> dateList){
      mContext = context;
      width = screenWidth;
      mCalendarList = dateList;
      selecteds.put(positon,true);

   }

   public void setItemClickListener(OnItemClickListener listener){
      this.itemClickListener = listener;
   }
   /**
    * May stay null. Clicks then still change the selection but notify no one.
    */
   private TimeListAdapter.OnItemClickListener itemClickListener;

   @Override
   public TimeListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View  view = LayoutInflater.from(mContext).inflate(R.layout.item_time, null);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      // Each cell is a fifth of the screen width, so five days fit across; for example, a width of
      // 1080 px gives 216 px cells.
      params.width = width / 5;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      view.setLayoutParams(params);

      return new TimeListAdapter.MyViewHolder(view);
   }

   @Override
   public void onBindViewHolder(final TimeListAdapter.MyViewHolder holder, final int position) {
      final CalendarBean  dayBean= mCalendarList.get(position);
      holder.tv_week.setText(dayBean.getDisplayWeek());
      holder.tv_date.setText(dayBean.moth + "-" + dayBean.day);
      // Positions 0 and 1 show the labels for today and tomorrow in place of the month-day text
      // set above.
      if (position == 0) {
         holder.tv_date.setText("今天");
      } else if (position == 1) {
         holder.tv_date.setText("明天");
      }

      // A missing entry is stored as false, so a later setSelectAll reaches this position too.
      if (!selecteds.containsKey(position) || !selecteds.get(position)) {
         selecteds.put(position,false);
         holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
         holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
      } else {
         holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.theme_color));
         holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.theme_color));
      }

      holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Clearing all flags first leaves at most one position selected. setSelectAll also
            // calls notifyDataSetChanged, so the other rows lose their highlight when rebound.
            setSelectAll(false);  //重置所有选中状态
            // This row is recolored directly so the change shows at once, and the map entry set
            // next keeps the highlight when the row is rebound.
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            selecteds.put(position,true);  //保存选中项
            if (itemClickListener != null) {
               itemClickListener.ItemClick(position, dayBean);
            }
         }
      });
   }

   @Override
   public int getItemCount() {
      return mCalendarList.size();
   }

   class MyViewHolder extends RecyclerView.ViewHolder {
      LinearLayout ll_item_bg;   //布局
      TextView tv_week,tv_date;

      public MyViewHolder(View itemView) {
         super(itemView);
         ll_item_bg = (LinearLayout) itemView.findViewById(R.id.ll_item_bg);
         tv_week = (TextView) itemView.findViewById(R.id.tv_week);
         tv_date = (TextView) itemView.findViewById(R.id.tv_date);
      }
   }


   public interface OnItemClickListener {
      void ItemClick(int position, CalendarBean calendarBean);
   }

   //只是在点击一个之后，更新状态
   public void setSelectAll(boolean isSelect) {
      // Only positions already in the map are changed. Putting a value for an existing key does
      // not change the key set, so iterating over the keys stays valid.
      for (Integer p : selecteds.keySet()) {
         selecteds.put(p,isSelect);//将所有项设为isSelect
      }
      notifyDataSetChanged();//每次修改Hashmap都要加载一次
   }



}
