/*
 * Declares the home-screen requests that HomeAccess implements. Each method returns void and takes
 * a Handler as its last argument, which is how the caller receives the outcome.
 */
package com.dralatec.students.access.home;

import android.os.Handler;

public interface IHomeAccess {

    /**
     * 获取首页banner
     * @param handler
     */
    void getBanner(Handler handler);

    void getLearnInfo(Handler handler);

    void freelearn(String mob, String code, Handler handler);

    void getCardList(Handler handler);

    void exchangecard(String password, Handler handler);

    void enrolllnstr(int type, Handler handler);

    void enrolllnstrdetail(int id, Handler handler);


    /**
     * HomeAccess names this parameter sizeFlag: 2 requests up to 1000 entries and any other value
     * requests 2.
     */
    void getClassTypeList(int isMore, Handler handler);

    /**
     * Same rule as getClassTypeList: 2 means up to 1000 entries, anything else means 2.
     */
    void getNewTypeList(int isMore, Handler handler);

    void getNewTypeDetails(int id, Handler handler);

    void getClassTypeDetail(int id, Handler handler);

    void getSiteList(int classId, Handler handler);

    /**
     * Passing -1 as cid leaves cid out of the request; type is always sent as 0.
     */
    void createOrder(int targetId, int cid, String schoolId, Handler handler);

    void createSigned(int id, String contract, Handler handler);

    /**
     * Only payWay values 1 and 2 pick a payment URL.
     */
    void orderPay(int orderId, int payWay, Handler handler);

    void savePayWay(int orderId, int payWay, Handler handler);

    void savePayResult(int orderId, int result, Handler handler);

    void getCity(Handler handler);

    void getTestPlan(String startTime,String endTime, Handler handler);

    void getTestPlanDetail(String startTime, String endTime, Handler handler);

    void getMessageList(int page, Handler handler);

    /**
     * The no-argument form sends only the filter pair, while the overload with messageId targets a
     * single message.
     */
    void changeMsgStatus(Handler handler);

    void  getMsgSize(Handler handler);

    void getSignMobile(Handler handler);

    void getShowAlertMessageList(int page, Handler handler);

    void changeMsgStatus(String messageId, Handler handler);

    /**
     * Same rule as above: 2 fetches up to 1000 schools and anything else fetches 2.
     */
    void getSchoolList(int isMore, Handler handler);

    void getClassTypeListBySchoolId(int schoolId, int page,Handler handler);

    void getSchoolDetails(int schoolId, Handler handler);

    void getTaskList(Handler handler);

    void updateTask(int id, boolean done, Handler handler);
}
