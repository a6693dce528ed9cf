/*
 * Declares the user account operations (registration, login, codes, password changes, profile,
 * feedback, uploads and version checks) that callers issue without waiting for a return value.
 * Every method returns void and takes an Android Handler last, through which UserAccess routes its
 * outcome.
 */
package com.dralatec.students.access.user;

import android.os.Handler;

import java.io.File;

public interface IUserAccess {
    public void registerUser(String mobile, String password, String verfCode, Handler handler);

    public void userLogin(String number, String password, Handler handler);

    public void getUserInfo(Handler handler);

    public void sendCaptcha(String mobile, String type, Handler handler);

    public void sendVoiceCode(String mobile, String type, Handler handler);

    public void validatePhoneCode(String mobile, String verify, String newPwd, Handler handler);

    public void uploadPhtot(File file, int requestTag, Handler handler);

    /**
     * In UserAccess, spId, scenes and img reach the request only when source is 2.
     */
    public void feedback(int source, int spId, String scenes, String description, String img, String mobile, Handler handler);

    public void salemanFeedback(int source, String scenes, String description, String img, String mobile, Handler handler);

    public void getUserPay(Handler handler);

    public void getAppVersion(int versionNumber, Handler handler);

    public void getContract(Handler handler);

    public void putUserDetail(String userName, String idNumber, String userSex, String userHeader, String userAccount, String carType, Handler handler);

    public void getImAccount(int type, int ID, Handler handler);

    /**
     * UserAccess sends userPassword as oldPwd and againPassword as newPwd.
     */
    public void putvalidatePhoneCode(String userPassword, String againPassword, Handler handler);
}
