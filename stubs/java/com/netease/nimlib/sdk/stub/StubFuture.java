// Part of the stand-in for the NetEase IM SDK (not served by any registry): a future whose answer
// is known when it is made. The callback is called when it is set, on the main thread (at once when
// set there, otherwise posted to the main looper).
package com.netease.nimlib.sdk.stub;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class StubFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int failCode;

    private StubFuture(T result, int failCode) {
        this.result = result;
        this.failCode = failCode;
    }

    static <T> StubFuture<T> success(T result) {
        return new StubFuture<T>(result, 0);
    }

    static <T> StubFuture<T> failed(int code) {
        return new StubFuture<T>(null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        ImClient.onMain(new Runnable() {
            @Override
            public void run() {
                if (failCode == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(failCode);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        return false;
    }
}
