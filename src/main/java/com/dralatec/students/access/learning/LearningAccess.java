/*
 * Wraps each learning, exam-record, traffic-rule, penalty-code and exam-site call in one
 * DynaRequest. The request comes from genDynaRequest with two MessageId values and the caller's
 * Handler. Each method then sets a URL from GlobalConstants.Common, sometimes an HTTP method, and
 * named parameters, and calls exec() last. The methods that deal with the student's own data add
 * studentId from UserContext.getUID(). The content, mark and exam-site lookups send no student id.
 * The same MessageId pairs are reused across many methods, so a Handler that starts several of
 * these requests must track which one it is waiting for.
 */
package com.dralatec.students.access.learning;

import android.os.Handler;

import com.dralatec.students.access.base.BaseAccess;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.dyna.DynaRequest;
import com.dralatec.students.http.net.ResponseDataType.HttpMethod;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.util.List;

public class LearningAccess extends BaseAccess implements ILearningAccess {

	@Override
	public void sequenceIdList(int talId,int type,String special, Handler handler) {
		// sequenceIdList, getTestResult and all the content, mark and site lookups share
		// MESSAGE_ID_1_END and MESSAGE_ID_1_ERR.
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
    	request.setUrl(GlobalConstants.Common.SEQUENCE_IDLIST_URL);
    	request.setMethod(HttpMethod.GET);
    	request.addParam("studentId", UserContext.getUID());
		request.addParam("subjectType",talId);
		request.addParam("type",type);
		// The special argument is sent only for type 6, so callers may pass null or anything for
		// the other types without it reaching the request.
		if(type==6){
			request.addParam("special",special);
		}
    	request.exec();
		
	}

	@Override
	public void sequenceLearnList(int talId, int idTo, int type,int page,Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_1_ERR, handler);
    	request.setUrl(GlobalConstants.Common.SEQUENCELEARN_URL);
    	request.setMethod(HttpMethod.GET);
    	request.addParam("studentId", UserContext.getUID());
		request.addParam("subjectType",talId);
		request.addParam("practiceId",idTo);
		request.addParam("type", type);
		// The page argument goes out under the parameter name mode, and idTo goes out under
		// practiceId.
		request.addParam("mode", page);
    	request.exec();		
	}

	@Override
	public void sequenceLearnIdTOList(int talId,List<Integer> ids,Handler handler){
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_1_ERR, handler);
		request.setUrl(GlobalConstants.Common.SEQUENCELEARN_ID_TO_LIST_URL);
		request.setMethod(HttpMethod.GET);
		request.addParam("studentId", UserContext.getUID());
		request.addParam("subjectType",talId);
		// The ids are joined into one comma-separated string. For example, [12, 7, 30] builds
		// "12,7,30," and is sent as "12,7,30", while an empty list stays "" and is sent as is. A
		// null list throws NullPointerException in the loop before anything is sent.
		String idList = "";
		for(Integer i:ids){
			idList+=i+",";
		}
		// drop the trailing comma
		request.addParam("idList",idList.isEmpty()?idList:idList.substring(0,idList.length()-1));
		request.exec();
	}

	@Override
	public void addNote(int talId, int practiceId, int result, int isRemoved,
			Handler handler) {
		// No setMethod call here, so the request keeps DynaRequest's default method; addFavorite
		// and saveTestResult do the same.
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_3_END, MessageId.MESSAGE_ID_1_ERR, handler);
    	request.setUrl(GlobalConstants.Common.ADD_NOTE_URL);
    	request.addParam("studentId", UserContext.getUID());
		request.addParam("subjectType",talId);
		request.addParam("practiceId", practiceId);
		request.addParam("result", result);
		request.addParam("isRemoved", isRemoved);
    	request.exec();	
	}

	@Override
	public void addFavorite(int targetId, int targetType, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_4_END, MessageId.MESSAGE_ID_1_ERR, handler);
    	request.setUrl(GlobalConstants.Common.OPER_FAVORITE_URL);
    	request.addParam("studentId", UserContext.getUID());
		request.addParam("targetId", targetId);
		// targetType is sent as given, without being checked against any set of values.
		request.addParam("targetType", targetType);
    	request.exec();	
	}

	@Override
	public void cancelFavorite(int targetId, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_3_END, MessageId.MESSAGE_ID_1_ERR, handler);
    	request.setUrl(GlobalConstants.Common.OPER_FAVORITE_URL);
		// Uses the same URL as addFavorite but with DELETE, and sends only studentId and targetId,
		// with no targetType.
		request.setMethod(HttpMethod.DELETE);
    	request.addParam("studentId", UserContext.getUID());
		request.addParam("targetId", targetId);
    	request.exec();	
	}

	@Override
	public void clearAllErrorTitle(int type,Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_1_ERR, handler);
    	request.setUrl(GlobalConstants.Common.CLEAR_ALL_ERROR_TITLE_URL);
		request.setMethod(HttpMethod.DELETE);
    	request.addParam("studentId", UserContext.getUID());
		// The type argument is sent as subjectType, so it selects which subject's wrong-answer
		// records are cleared.
		request.addParam("subjectType", type);
    	request.exec();	
	}

	@Override
	public void saveTestResult(int type,long time,int rights,int wrong, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_4_ERR, MessageId.MESSAGE_ID_1_ERR, handler);
		request.setUrl(GlobalConstants.Common.SAVE_TEST_RESULT_URL);
		request.addParam("studentId", UserContext.getUID());
		request.addParam("subjectType", type);
		// The time is sent as a long exactly as passed in, with no unit conversion here.
		request.addParam("time", time);
		request.addParam("rights", rights);
		request.addParam("wrong", wrong);
		request.exec();
	}

	@Override
	public void getTestResult(int type, Handler handler) {
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
		request.setUrl(GlobalConstants.Common.GET_TEST_RESULT_URL);
		request.setMethod(HttpMethod.GET);
		request.addParam("studentId", UserContext.getUID());
		request.addParam("subjectType", type);
		request.exec();
	}

	@Override
	public void getTestResultList(int page, int type, Handler handler) {
		// This is the only method in the class that passes MESSAGE_ID_2_ERR as its second message
		// id.
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_2_ERR, handler);
		request.setUrl(GlobalConstants.Common.GET_TEST_RESULT_LIST_URL);
		request.setMethod(HttpMethod.GET);
		request.addParam("studentId", UserContext.getUID());
		request.addParam("subjectType", type);
		request.addParam("page", page);
		request.exec();
	}

	public void getContentList(int type,Handler handler){
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_2_END, MessageId.MESSAGE_ID_1_ERR, handler);
		request.setUrl(GlobalConstants.Common.GET_CONTENT_LIST_URL);
		request.setMethod(HttpMethod.GET);
		// Only subjectType is sent, with no studentId and no paging parameter.
		request.addParam("subjectType", type);
		request.exec();
	};

	public void getContentDetail(int contentId,Handler handler){
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
		// contentId is concatenated straight onto the end of the constant with no separator added.
		// For example, 15 gives that URL followed directly by 15.
		request.setUrl(GlobalConstants.Common.GET_CONTENT_DETAIL_URL+contentId);
		request.setMethod(HttpMethod.GET);
		request.exec();
	};

	public void getMarkList(Handler handler){
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
		request.setUrl(GlobalConstants.Common.GET_MARK_LIST_URL);
		request.setMethod(HttpMethod.GET);
		request.exec();
	};

	public void getMarkDetailsList(int type,String signType,Handler handler){
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
		request.setUrl(GlobalConstants.Common.GET_MARK_DETAILS_LIST_URL);
		request.setMethod(HttpMethod.GET);
		// A fixed size of 1000 is always sent along with the caller's type and signType.
		request.addParam("size",1000);
		request.addParam("type",type);
		request.addParam("signType",signType);
		request.exec();
	};

	public void getMarkDetails(int markId,Handler handler){
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
		// markId is appended to the URL path in the same way as in getContentDetail.
		request.setUrl(GlobalConstants.Common.GET_MARK_DETAILS_URL+markId);
		request.setMethod(HttpMethod.GET);
		request.exec();
	};

	public void examinationSiteId(int id,int subjectType,Handler handler){
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
		// examinationSiteId and examinationSiteTitle hit the same URL and differ only in sending
		// id or title as the lookup key.
		request.setUrl(GlobalConstants.Common.EXAMINATION_SITE_DETAIL_URL);
		request.setMethod(HttpMethod.GET);
		request.addParam("id",id);
		request.addParam("subjectType",subjectType);
		request.exec();
	};

	public void examinationSiteTitle(String title,int subjectType,Handler handler){
		DynaRequest request = genDynaRequest(MessageId.MESSAGE_ID_1_END, MessageId.MESSAGE_ID_1_ERR, handler);
		request.setUrl(GlobalConstants.Common.EXAMINATION_SITE_DETAIL_URL);
		request.setMethod(HttpMethod.GET);
		request.addParam("title",title);
		request.addParam("subjectType",subjectType);
		request.exec();
	};
}
