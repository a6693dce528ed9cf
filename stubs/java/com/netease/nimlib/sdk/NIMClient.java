// Stand-in for the NetEase IM SDK (not served by any registry): the entry point. init() resets the
// client side (status, observers, chatting account) of the in-memory IM (see stub.ImClient);
// getService() hands out the services, which one object implements.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.stub.ImClient;

public class NIMClient {

    /**
     * Starts the client afresh: not logged in, no observers. With a LoginInfo it logs in at once
     * (the outcome shows in getStatus() and in the online-status observers).
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImClient.get().reset();
        if (info != null) {
            ImClient.get().login(info);
        }
    }

    public static <T> T getService(Class<T> service) {
        if (!service.isInstance(ImClient.get())) {
            throw new IllegalArgumentException("no such IM service: " + service.getName());
        }
        return service.cast(ImClient.get());
    }

    public static StatusCode getStatus() {
        return ImClient.get().getStatus();
    }
}
