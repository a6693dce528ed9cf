/*
 * Runs a one-to-one chat with the account passed as "imAccid". initView wires the views, builds
 * the emoji pages and the adapter, then doReceive loads up to 50 older messages and registers
 * observers for incoming messages and status changes, which onDestroy removes. It then resolves
 * the contact's name and avatar from the local user data or by fetching them. Text and image
 * messages are built with push enabled, sent through MsgService and appended to the adapter at
 * once. Picked images return in onActivityResult and are routed one by one through the handler to
 * sendPicture. Leaving by the back key or the title back button clears this session's unread
 * count.
 */
package com.dralatec.students.ui.home.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dralatec.students.R;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.adapter.EmojiAdapter;
import com.dralatec.students.ui.adapter.ExpressionPagerAdapter;
import com.dralatec.students.ui.adapter.MessageChatAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.ClearEditText;
import com.dralatec.students.ui.view.ExpandGridView;
import com.dralatec.students.ui.view.imageSelecter.MultiImageSelectorActivity;
import com.dralatec.students.utils.ActivityUtil;
import com.dralatec.students.utils.emoji.EmojiManager;
import com.dralatec.students.utils.emoji.MoonUtil;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageChatRoomActivity extends BaseActivity {
    private Button message_send;
    private ImageView send_brow;
    private ImageView send_image;
    private LinearLayout ll_emoji;

    // 聊天对象的帐号
    private String chatId;
    private ViewPager vPager;
    private ClearEditText input_content;
    private ListView room_listview;

    private MessageChatAdapter adapter;
    /**
     * Created in initAttr; onPause releases it only while it is held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Request code used to recognise the image picker's result in onActivityResult.
     */
    final int PIC_SELECT_FROM_LOCAL = 18;
    /**
     * Chosen from the "type" extra and used only in the first title, which the contact's own name
     * can replace later.
     */
    private String name;
    /**
     * Comes from getUserInfo or, when that gives null, from the fetch callback in initView.
     */
    private NimUserInfo user;

    @Override
    protected int initLayout() {
        return R.layout.activity_message_chat_room;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_message_chat_room);

        chatId = getIntent().getStringExtra("imAccid");
        // A missing "type" extra reads as 0 and picks the first label; any other value picks the
        // second.
        name = getIntent().getIntExtra("type", 0) == 0 ? "教练" : "客服";
        setTitleName("与" + name + "聊天");
        // Hands the back button to click, whose button_back case hides the keyboard and calls
        // onFinish.
        initTitleBack(click);
        room_listview = getView(R.id.message_chat_room_listview);
        input_content = getView(R.id.message_input_content);
        message_send = getView(R.id.message_send);
        send_brow = getView(R.id.message_chat_room_brow);
        send_image = getView(R.id.message_chat_room_image);
        vPager = getView(R.id.message_face_Pager);
        ll_emoji = getView(R.id.ll_face_container);

        initAttr();
        // Must run before doReceive: the history callback and the observers it registers all write
        // into adapter.
        initAdapter();

        doReceive();

        // This check runs after doReceive, so history loading and observer registration have
        // already happened even for an empty id.
        if (TextUtils.isEmpty(chatId)) {
            showToast("没有联系帐号！");
            finish();
        } else {
            // A null result here sends the code down the fetch path below; otherwise the cached
            // name and avatar are applied at once.
            user = NIMClient.getService(UserService.class).getUserInfo(chatId);
            if (user == null && !TextUtils.isEmpty(chatId)) {
                List<String> accounts = new ArrayList<>();
                accounts.add(chatId);
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> users) {
                        // Only the first returned user is used; the title then changes from the
                        // role label to the contact's name.
                        user = users.get(0);
                        Log.e("tag", "头像--->" + user.getAvatar());
                        Log.e("tag", "昵称--->" + user.getName());
                        adapter.notifyImg(user.getAvatar(), true);
                        setTitleName(user.getName());
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
            } else {
                if (user != null) {
                    Log.e("tag", "头像--->" + user.getAvatar());
                    Log.e("tag", "昵称--->" + user.getName());
                    setTitleName(user.getName());
                    adapter.notifyImg(user.getAvatar(), false);
                }
            }
        }
    }

    /**
     * Appends history only when the code is 200, there is no exception and the list is non-null,
     * then scrolls to the last row, index getCount() - 1.
     */
    private RequestCallback<List<IMMessage>> loadCallback = new RequestCallbackWrapper<List<IMMessage>>() {

        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            if (code == 200 && exception == null) {
                if (messages != null) {
                    adapter.addDatas(messages);
                    room_listview.setSelection(adapter.getCount() - 1);
                }
            }
        }
    };

    /**
     * Each call registers both observers again, and onDestroy removes them once, so the pairing
     * holds only while this runs once per activity.
     */
    public void doReceive() {
        // 以空消息为锚点，查询50条历史数据
        IMMessage anchor = MessageBuilder.createEmptyMessage(chatId, SessionTypeEnum.P2P, 0);
        // 开始查询
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 50, true).setCallback(loadCallback);

        // 网易IM 服务监听新消息观察者
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        // 注册消息状态变更观察者
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);

    }

    @Override
    protected void initListener() {
        message_send.setOnClickListener(click);
        send_brow.setOnClickListener(click);
        send_image.setOnClickListener(click);
        input_content.addTextChangedListener(textws);
        input_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_emoji.setVisibility(View.GONE);
            }
        });
        room_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtil.hideKeyboard(MessageChatRoomActivity.this);
                ll_emoji.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private void initAttr() {
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "chat");
        room_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each page built by getGridChildView becomes one swipeable page of the emoji panel.
        vPager.setAdapter(new ExpressionPagerAdapter(getGridChildView()));
    }

    /*****************************************************
     *
     * 接收到新的消息
     *
     ******************************************************/
    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Only messages of this conversation belong here; the observer hears every sender.
            for (IMMessage message : messages) {
                if (chatId.equals(message.getSessionId())) {
                    adapter.addData(message);
                }
            }
            // Scrolls to the bottom even when none of the messages belonged to this chat.
            room_listview.setSelection(adapter.getCount() - 1);
        }
    };

    // 消息状态变更时刷新列表
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Any status change, from any session, redraws the whole list and jumps to the last
            // row.
            adapter.notifyDataSetChanged();
            room_listview.setSelection(adapter.getCount() - 1);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 监听返回按钮
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onFinish so the unread count is cleared before the screen
        // closes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onFinish();
                break;
        }
        return false;
    }

    public void onFinish() {
        // Clearing this P2P session lowers the total that MessageCenterActivity reads in
        // noticeMsg.
        NIMClient.getService(MsgService.class).clearUnreadCount(chatId, SessionTypeEnum.P2P);
        super.finish();
    }

    private void sendTxt(String txt) {
        // 创建文本消息
        IMMessage textMessage = MessageBuilder.createTextMessage(chatId, SessionTypeEnum.P2P, txt);
        CustomMessageConfig config = new CustomMessageConfig();
        // Both send methods set this push flag on their own new config before sending.
        config.enablePush = true;
        textMessage.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(textMessage, false); // 发送消息到服务器
        // The input is cleared and the message shown locally right away, without waiting for any
        // send result.
        input_content.setText("");
        adapter.addData(textMessage);
        room_listview.setSelection(adapter.getCount() - 1);
    }

    private void sendPicture(String picPath) {
        File file = new File(picPath);
        // 创建图片消息
        IMMessage pictureMessage = MessageBuilder.createImageMessage(chatId, SessionTypeEnum.P2P, file, file.getName());
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = true;
        pictureMessage.setConfig(config);
        // 发送消息到服务器
        NIMClient.getService(MsgService.class).sendMessage(pictureMessage, false).setCallback(new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // 显示消息到列表中
        adapter.addData(pictureMessage);
        room_listview.setSelection(adapter.getCount() - 1);
    }

    /*****************************************************
     *
     * 处理点击事件
     *
     ******************************************************/
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    ActivityUtil.hideKeyboard(MessageChatRoomActivity.this);
                    onFinish();
                    break;
                case R.id.message_chat_room_brow:
                    // Shows the emoji panel and focuses the input, but hides the soft keyboard so
                    // the two do not overlap.
                    ll_emoji.setVisibility(View.VISIBLE);
                    input_content.requestFocus();
                    ActivityUtil.hideKeyboard(MessageChatRoomActivity.this);
                    break;
                case R.id.message_chat_room_image:
                    selectPicFromLocal();
                    break;
                case R.id.message_send:
                    String data = input_content.getText().toString();
                    // TextUtils.isEmpty only rejects null or zero length, so whitespace-only text
                    // such as "  " is still sent.
                    if (!TextUtils.isEmpty(data))
                        sendTxt(data);
                    break;
                default:
                    break;
            }
        }
    };

	/*****************************************************
    *
    * 消息输入监听
	 *
	 ******************************************************/
    TextWatcher textws = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            // The send button looks gray while the input is empty and green once it holds any
            // character; clicking still goes through the isEmpty check.
            if (TextUtils.isEmpty(input_content.getText().toString())) {
                message_send.setTextColor(getResources().getColor(R.color.color_989998));
                message_send.setBackgroundResource(R.drawable.btn_bg_gray_selector);
            } else {
                message_send.setTextColor(getResources().getColor(R.color.white));
                message_send.setBackgroundResource(R.drawable.btn_bg_green_round_selector);
            }
        }
    };

	/*****************************************************
    *
    * 选择图片
	 *
	 ******************************************************/
    /**
     * 从本地选择图片
     *
     */
    public void selectPicFromLocal() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // The picker opens in multi-select mode with a camera entry and allows up to 9 images.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, PIC_SELECT_FROM_LOCAL);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PIC_SELECT_FROM_LOCAL && resultCode == RESULT_OK) {
            // The picker returns the chosen file paths, which are then sent in the order it lists
            // them.
            final List<String> datas = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            new Thread() {
                public void run() {
                    // Each path is handed back with code MessageType.SEND_WHIT. Its case in handleStateMessage
                    // reads msg.obj as the path, so every image is sent one message at a time.
                    for (String path : datas) {
                        sendMessage(MessageType.SEND_WHIT, path);
                    }
                }
            }.start();
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult result) {
        // Dismisses any loading dialog for every message code before the base class handles the
        // message.
        dimssDialog();
        super.handleStateMessage(msg, result);
        switch (msg.what) {
            case MessageType.SEND_WHIT:
                // msg.obj holds the single path posted by onActivityResult's thread.
                sendPicture((String) msg.obj);
                break;
        }

    }

    private void initAdapter() {
        adapter = new MessageChatAdapter(mContext);
        room_listview.setAdapter(adapter);
        room_listview.setSelection(130);
    }

    private List<View> getGridChildView() {
        List<View> views = new ArrayList<View>();
        // Pages hold 21 emojis each, and every adapter gets the start index before i advances. For
        // example, 50 emojis give pages starting at 0, 21 and 42, the last holding the remaining
        // 8.
        int remaining = EmojiManager.getDisplayCount();
        int i = 0;
        while (remaining > 0) {
            View gridView = View.inflate(this, R.layout.message_expression_gridview, null);
            ExpandGridView gv = (ExpandGridView) gridView.findViewById(R.id.gridview);
            final EmojiAdapter expressionAdapter = new EmojiAdapter(this, i);
            // 剩余数据多于一页时
            if (remaining > 21) {
                remaining = remaining - 21; // 更新数量
                i += 21;
            } else {
                remaining = 0; // 跳出循环，先转换这么多
            }
            gv.setAdapter(expressionAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    // Any exception from the lookup or the emoticon conversion is caught, so that
                    // tap simply inserts nothing.
                    try {
                        String emoji = expressionAdapter.getItem(position);
                        SpannableString spannableString = MoonUtil.replaceEmoticons(mContext, emoji, 0.45f, 0);
                        input_content.append(spannableString);
                    } catch (Exception e) {
                    }
                }
            });
            views.add(gridView);
        }
        return views;
    }

    protected void onPause() {
        super.onPause();

        // The isHeld check matters because releasing a wake lock that is not held throws.
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    protected void onDestroy() {
        // The observers registered in doReceive would otherwise keep this screen alive.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        super.onDestroy();
    }

}
