/*
 * Binds task items into icon-and-title cells. getView reuses the wrapper of a recycled cell and
 * picks an icon string from the item's done state. It then either hands that string to
 * ImageLoadUtils for network loading or resolves it to a mipmap resource id by reflection, through
 * getDrawableIdByNameOrId and getDrawableId. When no resource matches, the default avatar icon is
 * used.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.TaskItemBean;
import com.dralatec.students.utils.ImageLoadUtils;

import java.util.List;

public class TaskImageTextAdapter extends BaseAdapter {

    private String TAG = TaskImageTextAdapter.class.getName();
    private Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<TaskItemBean> itemList;

    public TaskImageTextAdapter(Context context, List<TaskItemBean> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    // 更新数据
    public void updateData(List<TaskItemBean> itemList) {
        // Only the reference is replaced and no redraw is requested here, so the caller has to
        // trigger one for the new rows to appear.
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        if (itemList != null) {
            return itemList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImgTextWrapper wrapper;
        if (convertView == null) {
            wrapper = new ImgTextWrapper();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_task_item, null);
            convertView.setTag(wrapper);
            convertView.setPadding(20, 20, 20, 20);
        } else {
            wrapper = (ImgTextWrapper) convertView.getTag();
        }
        TaskItemBean bean = itemList.get(position);
        // 设置图标
        wrapper.imageView = (ImageView) convertView.findViewById(R.id.taskItemImage);
        String img = bean.getIconName();
        // The icon name is the fallback. A done item (isDone == 1) prefers a non-blank done URL,
        // and any other item prefers a non-blank normal URL.
        if (bean.getIsDone() == 1) {
            if (StringUtils.isNotBlank(bean.getIconDoneUrl())) {
                img = bean.getIconDoneUrl();
            }
        } else {
            if (StringUtils.isNotBlank(bean.getIconUrl())) {
                img = bean.getIconUrl();
            }
        }

        // Any value containing "http" is loaded from the network. Anything else, a missing name
        // included, is treated as a local mipmap name.
        if (img != null && img.contains("http")) {
            ImageLoadUtils.imageLoadForHttp(context, wrapper.imageView, img);
        } else {
            int imgResId;
            if (!StringUtils.isBlank(img)) {
                imgResId = getDrawableIdByNameOrId(img);
                // Any non-positive id is replaced by the default icon id.
                if (imgResId <= 0) {
                    imgResId = getDrawableId(null);
                }
            } else {
                imgResId = getDrawableId(null);
            }
            // A local icon is set as the view's background, while a network image is handed to
            // ImageLoadUtils together with the view.
            wrapper.imageView.setBackgroundResource(imgResId);
        }

        // 设置文字
        wrapper.textView = (TextView) convertView.findViewById(R.id.taskItemText);
        wrapper.textView.setText(bean.getTitle());
        // The text color is set on every bind, so a recycled cell always shows black text.
        wrapper.textView.setTextColor(context.getResources().getColor(R.color.black));
        return convertView;
    }

    // 获取名字对应的图片资源id
    public int getDrawableIdByNameOrId(String imgUrl) {
        // Strips a .png or .jpg extension, so a file name such as icon_task.png is looked up as
        // the mipmap field icon_task.
        imgUrl = (imgUrl != null && (imgUrl.contains(".png") || imgUrl.contains(".jpg"))) ?
                imgUrl.replaceAll(".png", "").replaceAll(".jpg", "") : imgUrl;
        return getDrawableId(imgUrl);
    }

    public int getDrawableId(String drawableName) {
        // 设置默认的图片
        int imgResId = R.mipmap.icon_default_avatar;
        try {
            // Reads the static int field of that name on the generated R.mipmap class. Any
            // failure, including a null or unknown name, leaves the default id, so
            // getDrawableId(null) always yields the default icon.
            imgResId = R.mipmap.class.getDeclaredField(drawableName).getInt(null);
        } catch (Exception e) {
        }
        return imgResId;
    }
}
