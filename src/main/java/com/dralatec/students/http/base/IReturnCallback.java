/*
 * Receives a request's result; BaseRequest passes null on network failure.
 */
package com.dralatec.students.http.base;

/**
 * 网络请求返回处理
 */

public interface IReturnCallback<T extends CommonResult> {
	void onReturn(T result);
}
