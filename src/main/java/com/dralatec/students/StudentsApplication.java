/*
 * Starts the app-wide services once per process and tracks the open screens. onCreate sets up the
 * user context, the Baidu map SDK, Universal Image Loader, xUtils and the NIM client. It then
 * registers two NIM observers that turn a kick-out and incoming chat messages into MessageCenter
 * broadcasts. Activities join and leave one shared stack through addActivity and removeActivty,
 * and cleanStack and finishStack walk that stack to close screens.
 */
package com.dralatec.students;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.common.GlobalMessageType.MessageType;
import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Sets up the SDKs and keeps the stack of open activities.
 */
public class StudentsApplication extends Application {

    /**
     * Holds every activity passed to addActivity until removeActivty drops it; cleanStack only
     * finishes activities and leaves them on the stack.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onCreate() {
        super.onCreate();
        UserContext.initContext(this);
        SDKInitializer.initialize(this);
        // 图片加载库（UILImageLoader、XUtils3ImageLoader）
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        x.Ext.init(this);
        // NIM services can only be observed after this init. The true argument in each call below
        // registers rather than unregisters. Nothing here unregisters them, so they stay active
        // for the life of the process.
        NIMClient.init(this, null, null);
        // 账号在另一端登录
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode status) {
                // Other status changes are ignored; only a kick-out triggers the USER_LOGIN_OUT
                // broadcast.
                if (status == StatusCode.KICKOUT) {
                    MessageCenter.getInstance().sendEmptyMesage(MessageType.USER_LOGIN_OUT);
                }
            }
        }, true);
        // 收到新消息
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                // The whole batch goes out as one payload, so listeners receive the List rather
                // than single messages.
                MessageCenter.getInstance().sendMessage(MessageType.MSG_TYPE, messages);
            }
        }, true);
    }

    /**
     * 创建应用目录
     */
    public void initAppDir() {
        String[] dirs = {GlobalConstants.AppDirConstants.LOG, GlobalConstants.AppDirConstants.TEMP,
                GlobalConstants.AppDirConstants.CACHE, GlobalConstants.AppDirConstants.DOWNLOAD,
                GlobalConstants.AppDirConstants.UPGRADE, GlobalConstants.AppDirConstants.NIM};
        for (String dir : dirs) {
            // mkdirs also creates missing parent directories, and a directory that already exists
            // is left as it is.
            new File(dir).mkdirs();
        }
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice stores it twice, and each removeActivty call takes out
        // only the first match.
        activityStack.add(activity);
    }

    public void removeActivty(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every activity on the stack except those of the given class.
     */
    public void cleanStack(Class<?> keep) {
        // Loops over a copy, so a removeActivty call made while activities finish does not disturb
        // the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Compares exact classes, so an instance of a subclass of keep is still finished.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack.
     */
    public void finishStack() {
        // No activity's class equals null, so every activity on the stack is finished.
        cleanStack(null);
    }
}
