package com.dralatec.students.access.base;

import android.os.Handler;
import android.os.Message;

import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.http.base.IReturnCallback;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.http.base.dyna.DynaRequest;
import com.dralatec.students.manager.MessageCenter;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

/**
 * Turns a request's result into a handler message: code 0 gives successWhat, code -2 broadcasts
 * MessageType.USER_NOT_LOGIN (not logged in), any other code gives failureWhat with the server's message, and a
 * failed request gives MessageId.SERVER_ERROR with no result. The requestTag comes back in arg1.
 */
public class BaseAccess {

    public DynaRequest genDynaRequest(int successWhat, int failureWhat, Handler handler) {
        return genDynaRequest(successWhat, failureWhat, 0, handler);
    }

    public DynaRequest genDynaRequest(final int successWhat, final int failureWhat, final int requestTag, final Handler handler) {
        return new DynaRequest(new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(DynaCommonResult result) {
                if (result == null) {
                    handler.sendEmptyMessage(MessageId.SERVER_ERROR);
                    return;
                }
                if (result.status == GlobalConstants.REQUEST_NOT_LOGIN_CODE) {
                    MessageCenter.getInstance().sendEmptyMesage(MessageType.USER_NOT_LOGIN);
                    return;
                }
                int what = result.status == GlobalConstants.REQUEST_SUCCESS_CODE ? successWhat : failureWhat;
                Message msg = handler.obtainMessage(what, requestTag, 0, result);
                handler.sendMessage(msg);
            }
        });
    }
}
