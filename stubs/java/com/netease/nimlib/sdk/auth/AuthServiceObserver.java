// Stand-in for the NetEase IM SDK (not served by any registry): registers (true) or removes (false)
// an observer told of every change of the client's StatusCode.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {

    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
