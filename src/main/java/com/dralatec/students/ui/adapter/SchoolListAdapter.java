/*
 * Shows a paged list of driving schools with a photo, price, score, star rating, distance, area
 * and a short feature summary per row. Rows are recycled through a Holder kept in the view tag,
 * and addAll either replaces or extends the backing list.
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
import com.dralatec.students.bean.home.SchoolShowBean;
import com.dralatec.students.ui.view.RatingBarView;
import com.dralatec.students.utils.ImageLoadUtils;

import java.util.List;

public class SchoolListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SchoolShowBean> mDatas;
    private boolean classtype = false;
    public SchoolListAdapter(Context mContext, List<SchoolShowBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    /**
     * Page 1 clears the constructor's list in place before appending; a null page still refreshes
     * the view.
     */
    public void addAll(int page, List<SchoolShowBean> mDatas) {
        if (page == 1) {
            this.mDatas.clear();
        }
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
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
    public SchoolShowBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_school_list, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.school_list_img);
            holder.school_list_name = (TextView) convertView.findViewById(R.id.school_list_name);
            holder.school_list_type = (TextView) convertView.findViewById(R.id.school_list_type);
            holder.school_rating = (TextView) convertView.findViewById(R.id.school_rating);
            holder.school_price = (TextView) convertView.findViewById(R.id.school_price);
            holder.school_class = (TextView) convertView.findViewById(R.id.school_class);
            holder.school_distance = (TextView) convertView.findViewById(R.id.school_distance);
            holder.school_area = (TextView) convertView.findViewById(R.id.school_area);
            holder.school_describe = (TextView) convertView.findViewById(R.id.school_describe);
            holder.school_star = (RatingBarView) convertView.findViewById(R.id.school_star);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final SchoolShowBean bean = mDatas.get(position);
        holder.school_list_name.setText(bean.getName());
        // A cost of zero or less shows an empty price rather than a currency amount.
        if (bean.getSchool_cost() > 0) {
            holder.school_price.setText("¥" + bean.getSchool_cost());
        } else {
            holder.school_price.setText("");
        }
        ImageLoadUtils.imageLoadForHttp(mContext, holder.iv_img, bean.getImg());
        holder.school_list_type.setText(bean.getSchool_type());
        holder.school_rating.setText(bean.getSchool_score() + "分");
        // The star count is the score rounded down to an int, so 4.7 shows "4.7分" in text but four
        // stars.
        holder.school_star.setStar(new Double(Math.floor(bean.getSchool_score())).intValue());
        holder.school_class.setText(bean.getSchool_classname());
        holder.school_distance.setText(bean.getSchool_distance());
        holder.school_area.setText(bean.getSchool_area());
        String describe_str = bean.getSchool_describe();
        // Keeps at most the first four comma-separated features, each prefixed with two spaces.
        // For example, "a,b,c,d,e" becomes "  a  b  c  d". split always yields at least one
        // element for a non-null string, so the raw description is always replaced; an empty one
        // becomes two spaces.
        String[] describe_array = bean.getSchool_describe().split(",");
        if (describe_array.length > 0) {
            describe_str = "";
            for (int i = 0; i < describe_array.length; i++) {
                if (i < 4) {
                    describe_str = describe_str + "  " + describe_array[i];
                }
            }
        }

        holder.school_describe.setText(describe_str);

        return convertView;
    }

    class Holder {
        ImageView iv_img;
        TextView school_list_name, school_distance, school_class,
                school_list_type, school_rating, school_price, school_area,
                school_describe;
        RatingBarView school_star;
    }
}
