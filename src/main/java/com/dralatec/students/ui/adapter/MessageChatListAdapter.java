/*
 * Shows recent conversations from the NetEase IM SDK. addAll always swaps in a whole new list.
 * getView asks UserService for each contact's info to fill the name and avatar, and falls back to
 * the contact id and a null avatar when there is none. Message text is set through MoonUtil rather
 * than setText, the time goes through DateUtil with the configuration's locale, and the unread
 * badge is hidden at 0 and capped at 99+.
 */
package com.dralatec.students.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dralatec.students.R;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.emoji.MoonUtil;

import java.util.Date;
import java.util.List;

/**
 * 会话列表：对方的头像和名字、最后一条消息、时间和未读数
 */
public class MessageChatListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecentContact> mDatas;

    public MessageChatListAdapter(Context context, List<RecentContact> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * 换成新的会话列表
     */
    public void addAll(List<RecentContact> datas) {
        // Clears before the null check, so a null argument leaves the list empty.
        mDatas.clear();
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
    public RecentContact getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    class Holder {
        XCRoundImageView iv_head;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_unread;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder;
        // Only a new row is inflated and looked up; a recycled row takes its Holder from the tag.
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_message_chat_list, null);
            holder.iv_head = (XCRoundImageView) v.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
            holder.tv_unread = (TextView) v.findViewById(R.id.tv_unread);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        RecentContact contact = mDatas.get(position);
        // Runs one lookup per bind. A null result means no user info is available for this
        // account, and the next two lines handle that case.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(contact.getContactId());
        // Falls back to the raw contact id so the row never shows a blank name.
        holder.tv_name.setText(user != null ? user.getName() : contact.getContactId());
        ImageLoadUtils.imageLoadAvatar(mContext, holder.iv_head, user != null ? user.getAvatar() : null);
        MoonUtil.identifyFaceExpression(mContext, holder.tv_content, contact.getContent(), 0);
        // getTime is milliseconds and is wrapped in a Date; the locale of the current
        // configuration is passed along.
        holder.tv_time.setText(DateUtil.getTimestampString(new Date(contact.getTime()),
                mContext.getResources().getConfiguration().locale));
        int unread = contact.getUnreadCount();
        // Visibility is set on every bind, because a recycled row may still show an earlier count.
        holder.tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // For example, 5 shows 5, 99 shows 99 and 100 shows 99+.
        holder.tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        return v;
    }
}
