/*
 * Implements IUserAccess by building one DynaRequest per call. genDynaRequest ties a pair of end
 * and error message ids to the caller's Handler, and the method then sets the URL, optionally the
 * HTTP method, adds parameters and calls exec. Nothing is kept between calls; the only shared
 * input is UserContext, read for the city and the device token. Several methods reuse the same
 * message id pairs, so a Handler serving more than one of them receives the same ids for different
 * requests.
 */
package com.dralatec.students.access.user;

import android.os.Handler;

import com.dralatec.students.access.base.BaseAccess;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.dyna.DynaRequest;
import com.dralatec.students.http.net.ResponseDataType;
import com.dralatec.students.utils.ImageUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.io.File;

public class UserAccess extends BaseAccess implements IUserAccess {

    @Override
    public void registerUser(String mobile, String pwd, String verf, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_2_END,
                MessageId.MESSAGE_ID_2_ERR, handler);
        request.setUrl(GlobalConstants.Common.REGISTER_URL);
        // getCityBean() is dereferenced directly, so a city must be set in UserContext before
        // registering; otherwise this line throws a NullPointerException before any request goes
        // out.
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        request.addParam("mobile", mobile);
        request.addParam("pwd", pwd);
        request.addParam("verify", verf);
        // type is a constant 1 here, not a caller argument.
        request.addParam("type", 1);
        request.exec();
    }

    @Override
    public void userLogin(String mobile, String pwd, Handler handler) {
        // Login alone reports through the LOGIN id pair.
        DynaRequest request = this.genDynaRequest(MessageId.LOGIN_END,
                MessageId.LOGIN_ERR, handler);
        request.setUrl(GlobalConstants.Common.LOGIN_URL);
        request.addParam("mobile", mobile);
        request.addParam("pwd", pwd);
        // The device token is read from UserContext at call time, so it must be stored there
        // before login for the request to carry it.
        request.addParam("deviceToken", UserContext.getDeviceToken());
        request.exec();
    }

    @Override
    public void validatePhoneCode(String mobile, String verify, String newPwd, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_2_END,
                MessageId.MESSAGE_ID_2_ERR, handler);
        request.setUrl(GlobalConstants.Common.FIND_PASSWORD_URL);
        // Sent as PUT; methods without setMethod, such as registerUser and userLogin, go out with
        // DynaRequest's default method.
        request.setMethod(ResponseDataType.HttpMethod.PUT);
        request.addParam("mobile", mobile);
        request.addParam("verify", verify);
        request.addParam("newPwd", newPwd);
        request.exec();
    }
    @Override
    public void putvalidatePhoneCode(String password, String newPwd, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_2_END,
                MessageId.MESSAGE_ID_2_ERR, handler);
        request.setUrl(GlobalConstants.Common.RESET_PASSWORD_URL);
        request.setMethod(ResponseDataType.HttpMethod.PUT);
        // The first argument is sent as oldPwd even though the interface names it userPassword.
        request.addParam("oldPwd", password);
        request.addParam("newPwd", newPwd);
        request.exec();
    }

    @Override
    public void getUserInfo(Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_1_END,
                MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_USER_INFO_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getImAccount(int type, int uid, Handler handler) {
        // Only this method uses the ACCOUNT id pair; uid is sent under the key id.
        DynaRequest request = this.genDynaRequest(MessageId.ACCOUNT_END,
                MessageId.ACCOUNT_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_IM_ACCOUNT_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("type", type);
        request.addParam("id", uid);
        request.exec();
    }

    @Override
    public void getContract(Handler handler) {
        // Same MESSAGE_ID_1 pair and GET setup as getUserInfo, differing only in URL.
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_1_END,
                MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_CONTRACT_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void uploadPhtot(File file, int requestTag, Handler handler) {
        // The only call here that uses the genDynaRequest overload with requestTag, passed along
        // with the ids.
        DynaRequest request = this.genDynaRequest(MessageId.PHOTO_UPLOAD_END,
                MessageId.PHOTO_UPLOAD_ERR, requestTag, handler);
        // The endpoint is PHOTO_UPLOAD_URL with the literal segment file appended.
        request.setUrl(GlobalConstants.Common.PHOTO_UPLOAD_URL + "file");
        // Compression runs on the calling thread before exec. The compressed file is sent as a file
        // part, not the original file.
        request.addParam("file", ImageUtils.compress(file.getAbsolutePath()));
        // Only request here given its own timeout; the others keep DynaRequest's default.
        request.setOutTime(60000);
        request.exec();
    }

    @Override
    public void feedback(int source, int spId, String scenes, String description, String img, String mobile, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_1_END,
                MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.FEED_BACK_URL);
        request.addParam("source", source);
        // spId, scenes and imgs are sent only when source is 2; for source 1, say, the request
        // carries just source, description and mobile, and those three arguments are ignored.
        if (source == 2) {
            request.addParam("spId", spId);
            request.addParam("scenes", scenes);
            request.addParam("imgs", img);
        }
        request.addParam("description", description);
        request.addParam("mobile", mobile);
        request.exec();
    }

    @Override
    public void salemanFeedback(int source, String scenes, String description, String img, String mobile, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_1_END,
                MessageId.MESSAGE_ID_1_ERR, handler);
        // Unlike feedback, this always sends scenes and imgs and has no spId, whatever source is.
        request.setUrl(GlobalConstants.Common.SALEMAN_FEED_BACK_URL);
        request.addParam("source", source);
        request.addParam("scenes", scenes);
        request.addParam("imgs", img);
        request.addParam("description", description);
        request.addParam("mobile", mobile);
        request.exec();
    }

    @Override
    public void getAppVersion(int versionNumber, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.APP_VERSION_INFO_END,
                MessageId.APP_VERSION_INFO_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_VERSION_INFO_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        // type, os and versionCode are fixed values; only versionNumber comes from the caller.
        request.addParam("type", 1);
        request.addParam("os", 2);
        request.addParam("versionCode", "1.0.0");
        request.addParam("versionNumber", versionNumber);
        // Calls exec with false, the only request here that does not use the no-argument exec.
        request.exec(false);
    }

    @Override
    public void sendCaptcha(String mobile, String type, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_1_END,
                MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.SEND_CAPTCHA_URL);
        request.addParam("mobile", mobile);
        request.addParam("type", type);
        request.exec();
    }

    @Override
    public void sendVoiceCode(String mobile, String type, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_1_END,
                MessageId.MESSAGE_ID_1_ERR, handler);
        // Same parameters and message ids as sendCaptcha; only the endpoint differs.
        request.setUrl(GlobalConstants.Common.GET_VOICE_CODE_URL);
        request.addParam("mobile", mobile);
        request.addParam("type", type);
        request.exec();
    }

    @Override
    public void getUserPay(Handler handler) {
        // Shares the APP_VERSION_INFO id pair with getAppVersion, so its replies arrive under the
        // same ids.
        DynaRequest request = this.genDynaRequest(MessageId.APP_VERSION_INFO_END,
                MessageId.APP_VERSION_INFO_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_USER_PAY_LIST_URL);
        request.exec();
    }

    @Override
    public void putUserDetail(String userName, String idNumber, String userSex, String userHeader, String userAccount, String carType, Handler handler) {
        DynaRequest request = this.genDynaRequest(MessageId.MESSAGE_ID_2_END,
                MessageId.MESSAGE_ID_2_ERR, handler);
        request.setUrl(GlobalConstants.Common.PUT_USER_DETAIL_URL);
        request.setMethod(ResponseDataType.HttpMethod.PUT);
        request.addParam("name", userName);
        request.addParam("identification", idNumber);
        request.addParam("nick", userSex);
        request.addParam("mobile", userHeader);
        request.addParam("verify", userAccount);
        request.addParam("img", carType);
        request.exec();
    }

}
