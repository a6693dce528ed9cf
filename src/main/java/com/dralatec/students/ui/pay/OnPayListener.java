/*
 * Callbacks a payment flow uses to report success, failure or cancellation.
 */
package com.dralatec.students.ui.pay;

/**
 * 用于支付结果回调
 */

public interface OnPayListener {
    void payOk();

    void payError();

    void payCancel();
}
