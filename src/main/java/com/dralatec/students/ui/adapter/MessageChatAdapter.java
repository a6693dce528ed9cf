/*
 * Renders a list of NIM IMMessage objects, inflating the left layout for incoming messages and the
 * right layout for outgoing ones. Messages are appended with addData or addDatas and removed by
 * position. The incoming avatar comes from notifyImg, while the outgoing avatar comes from
 * UserContext's user info. Text goes through MoonUtil for emoji, and images go through
 * showImageView, which uses ImageCache or starts LoadImageTask. Tapping an image opens
 * PicturePreViewDialog. A date line appears on the first row and wherever a message is not close
 * enough in time to the one before it.
 */
package com.dralatec.students.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.ui.view.dialog.PicturePreViewDialog;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.emoji.MoonUtil;
import com.dralatec.students.utils.task.ImageCache;
import com.dralatec.students.utils.task.LoadImageTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageChatAdapter extends BaseAdapter {

    private Activity activity;
    private Context mContext;
    private LayoutInflater inflater;
    public String img;
    public List<IMMessage> mDatas = new ArrayList<>();

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * That activity is later handed to LoadImageTask.
     */
    public MessageChatAdapter(Context context) {
        this.mContext = context;
        activity = (Activity) mContext;
        inflater = LayoutInflater.from(context);
        mImageSize = mContext.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * Appends to the end with no duplicate check.
     */
    public void addDatas(List<IMMessage> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(IMMessage data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    /**
     * Removing shifts every later position down by one. The redraw here re-tags image views with
     * their new positions, so click lookups stay aligned.
     */
    public void remove(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Stores the avatar used for incoming messages. The list is redrawn only when refresh is true, so
     * a false value takes effect on the next redraw.
     */
    public void notifyImg(String img, boolean refresh) {
        this.img = img;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * direction records which layout the row was inflated from, letting getView reuse a row only
     * for a message of the same direction.
     */
    class Holder {
        XCRoundImageView image_head;
        TextView content;
        TextView date;
        ImageView image_content;
        MsgDirectionEnum direction;
    }

    int mImageSize;

    /**
     * One listener is shared by all image views. It reads the row position from the tag under the
     * message_chat_head_item key, set in getView. An incoming image previews its remote URL, an
     * outgoing one its local path, and other message types do nothing.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.message_chat_head_item);
            IMMessage message = mDatas.get(position);
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment ia = (ImageAttachment) message.getAttachment();
                String path;
                if (message.getDirect() == MsgDirectionEnum.In){
                     path = ia.getUrl();
                }else {
                    path = ia.getPath();
                }
                PicturePreViewDialog dialog = new PicturePreViewDialog(mContext);
                dialog.setData(path);
                dialog.show();
            }
        }
    };

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view;
        Holder holder;
        final IMMessage message = getItem(position);
        // A recycled row is reused only if its direction matches. For example, a right-side row
        // offered for an incoming message is discarded and a left-side layout is inflated.
        if (v != null && ((Holder) v.getTag()).direction == message.getDirect()) {
            view = v;
            holder = (Holder) view.getTag();
        } else {
            holder = new Holder();
            if (message.getDirect() == MsgDirectionEnum.In) {
                view = inflater.inflate(R.layout.message_listview_chat_room_left, null);
            } else {
                view = inflater.inflate(R.layout.message_listview_chat_room_right, null);
            }
            holder.direction = message.getDirect();

            holder.image_head = (XCRoundImageView) view.findViewById(R.id.message_chat_head_item);
            holder.content = (TextView) view.findViewById(R.id.message_chat_content_item);
            holder.image_content = (ImageView) view.findViewById(R.id.message_chat_image_item);
            view.setTag(holder);
        }
        if (message.getDirect() == MsgDirectionEnum.In) {
            ImageLoadUtils.imageLoadAvatar(mContext, holder.image_head, img);
        } else {
            ImageLoadUtils.imageLoadAvatar(mContext, holder.image_head, UserContext.getUserInfoBean().getImg());
            holder.image_head.setOnImageClickener(new XCRoundImageView.OnImageClickener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        switch (message.getMsgType()) {
            case text:
                holder.content.setVisibility(View.VISIBLE);
                holder.image_content.setVisibility(View.GONE);
                MoonUtil.identifyFaceExpression(mContext, holder.content, message.getContent(), 0);
                break;
            case image:
                holder.content.setVisibility(View.GONE);
                holder.image_content.setVisibility(View.VISIBLE);
                if (message.getDirect() == MsgDirectionEnum.In) {
                    ImageAttachment attachment = (ImageAttachment) message.getAttachment();

                    // While the attachment is still transferring, a placeholder is shown and the
                    // click listener a recycled row may carry is cleared for this bind.
                    if (message.getAttachStatus() == AttachStatusEnum.transferring) {
                        holder.image_content.setImageResource(R.mipmap.ic_loading_picture);
                        holder.image_content.setOnClickListener(null);
                        break;
                    }
                    if (attachment.getUrl() != null) {

                        String url = attachment.getUrl();//原图
                        String path = attachment.getPath();//path是查看原图的下载路径
                        String thumbPath = attachment.getThumbPath();//第三方缩略图
                        String imagePath = url;
                        // The thumbnail is preferred. The URL is used only when thumbPath is empty
                        // and the URL is not, so a thumbPath of "" with a set URL shows the URL.
                        // If both are empty, the empty thumbPath is passed on.
                        if (TextUtils.isEmpty(thumbPath) && !TextUtils.isEmpty(url)) {
                            imagePath = url;
                        } else {
                            imagePath = thumbPath;
                        }
                        // The chosen image goes in as the display path, and the attachment's
                        // download path goes in as origin.
                        showImageView(holder.image_content, imagePath, path, attachment.getUrl(), message);
                        holder.image_content.setTag(R.id.message_chat_head_item,position);
                        holder.image_content.setOnClickListener(click);
                    }
                }else {
                    // An outgoing image displays its local path, with the thumbnail path passed as
                    // origin; the transfer status is not checked on this side.
                    ImageAttachment attachment = (ImageAttachment) message.getAttachment();

                    String path = attachment.getPath();//path是查看原图的下载路径
                     String thumbPath = attachment.getThumbPath();//第三方缩略图
                    showImageView(holder.image_content, path, thumbPath, attachment.getUrl(),  message);
                    holder.image_content.setTag(R.id.message_chat_head_item,position);
                    holder.image_content.setOnClickListener(click);
                }

                break;
            default:
                break;
        }

        // The date view is looked up on each bind because the Holder does not cache it.
        final TextView date = (TextView) view.findViewById(R.id.message_chat_date_item);
        Locale locale = mContext.getResources().getConfiguration().locale;
        // Row 0 always shows its timestamp. Any later row hides it when DateUtil.isCloseEnough
        // judges its time near the previous message's time.
        if (position == 0) {
            date.setText(DateUtil.getTimestampString(new Date(message.getTime()), locale));
            date.setVisibility(View.VISIBLE);
        } else {
            IMMessage preMessage = mDatas.get(position - 1);
            if (preMessage != null && DateUtil.isCloseEnough(message.getTime(), preMessage.getTime())) {
                date.setVisibility(View.GONE);
            } else {
                date.setText(DateUtil.getTimestampString(new Date(message.getTime()), locale));
                date.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }


    /**
     * A cached bitmap is shown at once. On a cache miss, LoadImageTask loads it asynchronously
     * into the view, and a null path shows the load-error picture.
     */
    private boolean showImageView(ImageView imageView, String path, String origin, String url, IMMessage message) {
        System.out.println(url+"123456");
        if (path != null) {
            Bitmap bm = ImageCache.getInstance().get(path);
            if (bm != null) {
                imageView.setImageBitmap(bm);
                // A cache hit is drawn at once and the view is made clickable. Every branch of
                // this method returns true.
                imageView.setClickable(true);
                return true;
            } else {
                // On a miss, the view, path, origin, URL, activity and message all go to
                // LoadImageTask, which fills the view later.
                new LoadImageTask().execute(imageView, path, origin, url, activity, message);
                return true;
            }
        }
        imageView.setImageResource(R.mipmap.ic_loading_errr_picture);
        return true;
    }
}
