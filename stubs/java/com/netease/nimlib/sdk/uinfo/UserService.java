// Stand-in for the NetEase IM SDK (not served by any registry): profiles of IM accounts, read from
// and written to stub.ImServer.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

public interface UserService {

    /** the profile of a registered account; null for an unknown one */
    NimUserInfo getUserInfo(String account);

    /** the profiles of the registered accounts among the given ones, in their order */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** changes the logged-in account's name and/or avatar; 403 when nobody is logged in */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
