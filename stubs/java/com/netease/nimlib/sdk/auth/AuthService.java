// Stand-in for the NetEase IM SDK (not served by any registry): login and logout. Login succeeds
// only for an account registered with stub.ImServer and its token; otherwise it fails with 302.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
