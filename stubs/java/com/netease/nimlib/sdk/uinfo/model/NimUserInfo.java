// Stand-in for the NetEase IM SDK (not served by any registry): an IM account's profile (name and
// avatar as registered with stub.ImServer or changed through UserService.updateUserInfo).
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo {

    String getAccount();

    String getName();

    String getAvatar();
}
