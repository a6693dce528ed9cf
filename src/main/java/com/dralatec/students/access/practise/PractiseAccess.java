/*
 * Turns each coach, lesson-scheduling and order action into one DynaRequest. The request comes
 * from genDynaRequest with a MessageId pair and the caller's Handler. The URL, an optional HTTP
 * method and parameters are set before exec(). The coach and arrangement calls each use their own
 * named message pair. The order calls reuse the generic MESSAGE_ID_n pairs. Several methods append
 * an id directly onto the URL constant instead of sending it as a parameter. No method here adds a
 * studentId parameter.
 */
package com.dralatec.students.access.practise;

import android.os.Handler;

import com.dralatec.students.access.base.BaseAccess;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.http.base.dyna.DynaRequest;
import com.dralatec.students.http.net.ResponseDataType.HttpMethod;
import com.dralatec.students.common.GlobalMessageType.MessageId;

public class PractiseAccess extends BaseAccess implements IPractiseAccess {

	@Override
	public void getCoachList(String coachName,int page,Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.SEARCH_COACH_END, MessageId.SEARCH_COACH_ERR, handler);
    	request.setUrl(GlobalConstants.Common.GET_SEARCH_COACH);
    	request.setMethod(HttpMethod.GET);

		// The coachName search text is sent under the parameter name mobile.
		request.addParam("mobile", coachName);
    	request.addParam("page", page);
    	request.exec();
		
	}

	@Override
	public void postFocus(String coachId, int type, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.FOCUS_COACH_END, MessageId.FOCUS_COACH_ERR, handler);
    	// coachId is concatenated onto the URL path, and the type argument is sent as subject. No
    	// method is set, so the DynaRequest default applies.
    	request.setUrl(GlobalConstants.Common.POST_FOCUS_COACH+coachId);
    	request.addParam("subject",type);
    	request.exec();

	}

	@Override
	public void postCoachDeatil(String coachId, Integer subject, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MY_COACH_END, MessageId.MY_COACH_ERR, handler);
		request.setUrl(GlobalConstants.Common.POST_COACH_DETAIL+coachId);
		request.addParam("subject", subject);
		request.setMethod(HttpMethod.GET);
		request.exec();
	}

	@Override
	public void getCoachConstant(Integer subject, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.COACH_CONSTANT_END, MessageId.COACH_CONSTANT_ERR, handler);
		request.setUrl(GlobalConstants.Common.GET_COACH_CONSTANT_URL);
		// subject is turned into a String by concatenation, so a null Integer is sent as the text
		// "null" instead of failing.
		request.addParam("mSubjectType", subject+"");
		request.setMethod(HttpMethod.GET);
		request.exec();
	}

	@Override
	public void getCoachConstant(Long coachId,Integer subject, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.COACH_CONSTANT_END, MessageId.COACH_CONSTANT_ERR, handler);
		request.setUrl(GlobalConstants.Common.GET_COACH_CONSTANT_URL);
		request.addParam("mSubjectType", subject+"");
		// This overload differs only by also sending coachId; a null Long is passed through to
		// addParam as is.
		request.addParam("coachId", coachId);
		request.setMethod(HttpMethod.GET);
		request.exec();
	}

	@Override
	public void coachCrrange(String coachId, String carManageId, int type, String subject, long time, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.COACH_ARRANGE_END, MessageId.COACH_ARRANGE_ERR, handler);
		// coachId goes into the path. The type slot (1 early, 2 morning, 3 afternoon, per the
		// interface), subject, date and carManageId go as query parameters.
		request.setUrl(GlobalConstants.Common.COACH_ARRANGE_URL+coachId);
		request.setMethod(HttpMethod.GET);
		request.addParam("type", type);
		request.addParam("subject", subject);
		request.addParam("time", time);
		request.addParam("carManageId", carManageId);
		request.exec();
	}

	@Override
	public void classSearch(String carManageId, int page, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.CLASS_SEARCH_END, MessageId.CLASS_SEARCH_ERR, handler);
		request.setUrl(GlobalConstants.Common.CLASS_SEARCH_URL);
		request.setMethod(HttpMethod.GET);
		// carManageId is sent under the name classId, and the page size is fixed at 10.
		request.addParam("classId", carManageId);
		request.addParam("page", page);
		request.addParam("size", 10);
		request.exec();
	}

	@Override
	public void determineArrange(int arrangeId, String coachId, long time, String carManageId,Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.DETERMINE_ARRANGE_END, MessageId.DETERMINE_ARRANGE_ERR, handler);
		// No setMethod call, so the request keeps DynaRequest's default method.
		request.setUrl(GlobalConstants.Common.DETERMINE_ARRANGE_URL);
		request.addParam("arrangeId", arrangeId);
		request.addParam("coachId", coachId);
		request.addParam("time", time);
		request.addParam("carManageId", carManageId);
		request.exec();

	}

	@Override
	public void getOrderList(int type, int cur_page, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
    	request.setUrl(GlobalConstants.Common.GET_ORDER_LIST_URL);
    	request.setMethod(HttpMethod.GET);
    	request.addParam("type", type);
    	request.addParam("page", cur_page);
    	request.exec();
	}

	@Override
	public void orderEvaluation(int orderId,int score, String content, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_1_ERR, handler);
		// orderId is appended to the URL and sent with PUT; score and content travel as
		// parameters.
		request.setUrl(GlobalConstants.Common.ORDER_EVALUATION_URL+orderId);
		request.setMethod(HttpMethod.PUT);
		request.addParam("score", score);
		request.addParam("content", content);
		request.exec();
	}

	@Override
	public void getEvaluationList(String coachId, Integer page, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
		// The coach identifier passed as coachId is joined onto the URL path, and only the page goes
		// as a parameter.
		request.setUrl(GlobalConstants.Common.ORDER_EVALUATION_LIST_URL+coachId);
		request.addParam("page", page);
		request.setMethod(HttpMethod.GET);
		request.exec();

	}

	@Override
	public void orderCancel(int orderId, int type, String cancel,  Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_3_END, MessageId.MESSAGE_ID_1_ERR, handler);
		// orderId goes into the path, while type picks the action (0 cancel and refund, 1 cancel,
		// 2 evaluate, per the interface) and cancel carries its text.
		request.setUrl(GlobalConstants.Common.ORDER_CANCEL_URL+orderId);
		request.setMethod(HttpMethod.PUT);
		request.addParam("type", type);
		request.addParam("cancel", cancel);
		request.exec();
	}

}
