/*
 * Sends the home-screen network requests declared by IHomeAccess. Every method follows the same
 * pattern: it builds a DynaRequest through genDynaRequest with an end id, an error id and the
 * caller's Handler, then sets a URL, usually an HTTP method, and parameters before calling exec.
 * The methods return void, so the caller can only match replies through that Handler and the id
 * pair. Several methods reuse the MESSAGE_ID_1 pair, so a Handler serving more than one of them
 * must track which call it made. Most queries read the city id from UserContext at call time, and
 * the school queries add the device position when one is set.
 */
package com.dralatec.students.access.home;

import android.os.Handler;

import com.dralatec.students.access.base.BaseAccess;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.dyna.DynaRequest;
import com.dralatec.students.http.net.ResponseDataType;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class HomeAccess extends BaseAccess implements IHomeAccess {
    @Override
    public void getBanner(Handler handler) {
        // Same id pair as getCardList, enrolllnstr, getSiteList and others, so their replies
        // cannot be told apart by id alone.
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_HOME_BANNER_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        // The city id is read when this runs, so the banner follows whatever city UserContext
        // holds at that moment.
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        request.exec();
    }

    @Override
    public void getLearnInfo(Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_4_END, MessageId.MESSAGE_ID_4_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_LEARN_DATE_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        request.exec();
    }


    @Override
    public void freelearn(String mob, String code, Handler handler) {
        // No setMethod call here, unlike the GET queries above, so the request goes out with
        // DynaRequest's default method.
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_3_END, MessageId.MESSAGE_ID_3_ERR, handler);
        request.setUrl(GlobalConstants.Common.FREE_LEARN_URL);
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        // The phone number and the code are passed through unchanged, next to the city id.
        request.addParam("probationMobile", mob);
        request.addParam("verify", code);
        request.exec();
    }


    @Override
    public void getCardList(Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_CARD_LIST_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void exchangecard(String password, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_2_ERR, handler);
        // Also relies on the default method; the password is sent under the key pwd.
        request.setUrl(GlobalConstants.Common.EXCHANGE_CARD_URL);
        request.addParam("pwd", password);
        request.exec();
    }

    @Override
    public void enrolllnstr(int type, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_ENROLLNSTR_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        // type is forwarded as given, next to the city id.
        request.addParam("type", type);
        request.exec();
    }

    @Override
    public void enrolllnstrdetail(int id, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        // The id is appended straight onto the URL with no parameters added; for example, id 15
        // gives GET_ENROLLNSTR_DETAIL_URL followed by 15.
        request.setUrl(GlobalConstants.Common.GET_ENROLLNSTR_DETAIL_URL + id);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getClassTypeList(int sizeFlag, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_2_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_CLASS_TYPE_LIST_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("page",1);
        // sizeFlag 2 asks for up to 1000 entries in one page, and any other value, such as 0 or 1,
        // asks for only 2. The page is fixed at 1, so a full list depends on the 1000 cap.
        request.addParam("size",sizeFlag!=2?2:1000);
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        request.exec();
    }

    @Override
    public void getNewTypeList(int sizeFlag, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_2_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_NEW_TYPE_LIST_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("page",1);
        // Same size rule as getClassTypeList: 2 gives 1000 and anything else gives 2.
        request.addParam("size", sizeFlag != 2 ? 2 : 1000);
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        request.exec();
    }

    @Override
    public void getNewTypeDetails(int id, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        // Detail endpoints take the id as a path suffix, in the same way as enrolllnstrdetail.
        request.setUrl(GlobalConstants.Common.GET_NEW_TYPE_DETAILS_URL + id);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getClassTypeDetail(int id, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        // Same path-suffix pattern as getNewTypeDetails; only the base URL differs.
        request.setUrl(GlobalConstants.Common.GET_CLASS_TYPE_DETAIL_URL + id);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getSiteList(int classId, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_SITE_LIST_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        // classId is sent as a query parameter, not appended to the path.
        request.addParam("classId", classId);
        request.exec();
    }

    @Override
    public void createOrder(int targetId, int cid, String schoolId, Handler handler) {
        // Completion comes back under MESSAGE_ID_2_END, while failure comes back under
        // MESSAGE_ID_1_ERR.
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.CREATE_ORDER_URL);
        request.addParam("targetId", targetId);
        // -1 means no cid: the key is left out entirely instead of being sent as -1.
        if(cid != -1) {
            request.addParam("cid", cid);
        }
        // Every order created here carries type 0, whatever the caller passes.
        request.addParam("type", 0);
        request.addParam("schoolId", schoolId);
        request.exec();
    }

    @Override
    public void createSigned(int id, String contract, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        // The id is used twice, as a path suffix and as a parameter, and the contract text travels
        // in the PUT.
        request.setUrl(GlobalConstants.Common.CREATE_SIGNED_URL + id);
        request.setMethod(ResponseDataType.HttpMethod.PUT);
        request.addParam("contract", contract);
        request.addParam("id", id);
        request.exec();
    }

    @Override
    public void orderPay(int orderId, int payWay, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_3_END, MessageId.MESSAGE_ID_1_ERR, handler);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        // payWay picks the endpoint: 1 uses ORDER_ALIPAY_PAY_URL and 2 uses CREATE_WX_PAY_URL,
        // each followed by orderId. For example, orderId 42 with payWay 2 gives CREATE_WX_PAY_URL
        // followed by 42.
        switch (payWay) {
            case 1:
                request.setUrl(GlobalConstants.Common.ORDER_ALIPAY_PAY_URL + orderId);
                break;
            case 2:
                request.setUrl(GlobalConstants.Common.CREATE_WX_PAY_URL + orderId);
                break;
            default:
                break;
        }
        request.exec();
    }

    @Override
    public void savePayWay(int orderId, int payWay, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        // orderId goes into the path, and the chosen payWay goes into the PUT parameters.
        request.setUrl(GlobalConstants.Common.SAVE_PAY_WAY_URL + orderId);
        request.setMethod(ResponseDataType.HttpMethod.PUT);
        request.addParam("payWay", payWay);
        request.exec();
    }

    @Override
    public void savePayResult(int orderId, int result, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        // Same shape as savePayWay, with result as the only parameter.
        request.setUrl(GlobalConstants.Common.SAVE_PAY_RESULT_URL + orderId);
        request.setMethod(ResponseDataType.HttpMethod.PUT);
        request.addParam("result", result);
        request.exec();
    }


    @Override
    public void getCity(Handler handler) {
        // The only method that uses the GET_ADDRESS ids, and it adds no city id because it fetches
        // the cities themselves.
        DynaRequest request = genDynaRequest(MessageId.GET_ADDRESS_END, MessageId.GET_ADDRESS_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_CITY_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getTestPlan(String startTime, String endTime, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        // getTestPlanDetail hits this same URL with the same parameters. Only the id pair differs,
        // so the Handler tells the two apart by MESSAGE_ID_1 versus MESSAGE_ID_3.
        request.setUrl(GlobalConstants.Common.GET_TEST_PLAN_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("startTime", startTime);
        request.addParam("endTime", endTime);
        // A size of 1000 takes every plan in the range in one page; no page number is sent.
        request.addParam("size",1000);
        request.exec();
    }

    @Override
    public void getTestPlanDetail(String startTime, String endTime, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_3_END, MessageId.MESSAGE_ID_3_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_TEST_PLAN_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("startTime", startTime);
        request.addParam("endTime", endTime);
        request.addParam("size", 1000);
        request.exec();
    }

    @Override
    public void getMessageList(int page, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_2_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_MESSAGE_LIST_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        // messageType 1 and targetReceive 2 form the same filter pair sent by both changeMsgStatus
        // overloads, getMsgSize and getShowAlertMessageList, so these calls all address the same
        // message set.
        request.addParam("messageType",1);
        request.addParam("targetReceive",2);
        request.addParam("page", page);
        // Fixed at 5 per page; the caller advances page.
        request.addParam("size", 5);
        request.exec();
    }

    @Override
    public void changeMsgStatus(Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_3_END, MessageId.MESSAGE_ID_3_ERR, handler);
        // This overload carries no message id and sends only the filter pair, while the String
        // overload below targets one message through its URL.
        request.setUrl(GlobalConstants.Common.CHANGE_MESSAGE_STATUS_URL);
        request.setMethod(ResponseDataType.HttpMethod.PUT);
        request.addParam("messageType", 1);
        request.addParam("targetReceive", 2);
        request.exec();
    }

    @Override
    public void getMsgSize(Handler handler) {
        // The only method that uses the MSG_SIZE ids.
        DynaRequest request = genDynaRequest(MessageId.MSG_SIZE_END, MessageId.MSG_SIZE_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_MESSAGE_SIZE_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("messageType", 1);
        request.addParam("targetReceive", 2);
        request.exec();
    }

    @Override
    public void getSignMobile(Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.GET_SIGN_MOBILE_END, MessageId.GET_SIGN_MOBILE_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_SIGN_MOBILE_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getShowAlertMessageList(int page, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_6_END, MessageId.MESSAGE_ID_6_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_MESSAGE_ALERT_LIST_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("messageType", 1);
        request.addParam("targetReceive", 2);
        request.addParam("page", page);
        // No size parameter is added here, unlike getMessageList.
        request.exec();
    }

    @Override
    public void changeMsgStatus(String messageId, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_7_END, MessageId.MESSAGE_ID_7_ERR, handler);
        request.setUrl(GlobalConstants.Common.CHANGE_MESSAGE_SINGLE_STATUS_URL + messageId);//编辑成标记已读的ID
        request.setMethod(ResponseDataType.HttpMethod.PUT);
        request.addParam("messageType", 1);
        request.addParam("targetReceive", 2);
        request.exec();
    }

    @Override
    public void getSchoolList(int sizeFlag, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_2_ERR, handler);
        request.setUrl(GlobalConstants.Common.POST_SCHOOLLIST_URL);
        // POST, unlike the other list queries in this class, which use GET.
        request.setMethod(ResponseDataType.HttpMethod.POST);
        request.addParam("page",1);
        // Same rule as getClassTypeList: sizeFlag 2 gives 1000 and anything else gives 2.
        request.addParam("size", sizeFlag != 2 ? 2 : 1000);
        request.addParam("cityId", UserContext.getCityBean().getCityId());

        // The position is optional: when UserContext.location is null, the lat and lng keys are
        // left out rather than sent as zero.
        if(UserContext.location != null){
            request.addParam("lat", UserContext.location.getLatitude());
            request.addParam("lng", UserContext.location.getLongitude());
        }

        request.exec();
    }

    @Override
    public void getClassTypeListBySchoolId(int schoolId, int page,Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_SCHOOLCLASSLIST_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("page", page);
        // Fixed at 10 per page; the caller supplies the page number.
        request.addParam("size", 10);
        request.addParam("cityId", UserContext.getCityBean().getCityId());
        request.addParam("schoolId",schoolId);
        request.exec();
    }

    @Override
    public void getSchoolDetails(int schoolId, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_2_ERR, handler);
        // schoolId goes into the path, and the city and the optional position go into the
        // parameters.
        request.setUrl(GlobalConstants.Common.GET_SCHOOLDETAILS_URL + schoolId);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("cityId",UserContext.getCityBean().getCityId());

        if(UserContext.location != null){
            request.addParam("lat", UserContext.location.getLatitude());
            request.addParam("lng", UserContext.location.getLongitude());
        }

        request.exec();
    }

    @Override
    public void getTaskList(Handler handler) {
        // The only method that uses the MESSAGE_ID_8 ids.
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_8_END, MessageId.MESSAGE_ID_8_ERR, handler);
        request.setUrl(GlobalConstants.Common.GET_TASKLIST_URL);
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.addParam("cityId",UserContext.getCityBean().getCityId());
        request.exec();
    }

    @Override
    public void updateTask(int id, boolean done, Handler handler) {
        DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
        // The id is used both as a path suffix and as a parameter.
        request.setUrl(GlobalConstants.Common.GET_UPDATE_TASK_URL + id);
        request.setMethod(ResponseDataType.HttpMethod.POST);
        request.addParam("id",id);
        // The boolean is sent as an integer: true becomes isDone 1 and false becomes isDone 0.
        if(done){
            request.addParam("isDone",1);
        }else{
            request.addParam("isDone",0);
        }

        request.exec();
    }
}
