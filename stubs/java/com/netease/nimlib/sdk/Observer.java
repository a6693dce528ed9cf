// Stand-in for the NetEase IM SDK (not served by any registry): the listener type that the
// service observers (online status, incoming messages, recent contacts) call with each event.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
