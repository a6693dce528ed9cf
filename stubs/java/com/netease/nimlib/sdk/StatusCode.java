// Stand-in for the NetEase IM SDK (not served by any registry): the client's connection state as
// NIMClient.getStatus() and the online-status observers report it.
package com.netease.nimlib.sdk;

public enum StatusCode {
    /** nobody has logged in yet (or the last login failed) */
    UNLOGIN,
    /** logged in with a registered account and its token */
    LOGINED,
    /** logged out by AuthService.logout() */
    LOGOUT,
    /** the account was logged in on another device (ImServer.kickOut) */
    KICKOUT
}
