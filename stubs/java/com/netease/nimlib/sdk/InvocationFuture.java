// Stand-in for the NetEase IM SDK (not served by any registry): the pending answer of a service
// call; the caller hands it the callback that receives the answer.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
