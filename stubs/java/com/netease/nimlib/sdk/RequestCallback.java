// Stand-in for the NetEase IM SDK (not served by any registry): the three-way answer of a request
// (success with its result, failure with a numeric code, or an exception).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
