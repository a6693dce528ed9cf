/*
 * Base class for typed API calls: a subclass supplies the URL path, a result object, request
 * parameters and the parsing of the payload, and exec drives the rest. exec builds an HttpRequest
 * whose callback parses the reply, adds the common os and token parameters, lets buildParams add
 * its own, then sends. Every reply ends in one returnCallback.onReturn call: null on network
 * failure, otherwise a result whose status and msg reflect the reply or a parse error.
 */
package com.dralatec.students.http.base;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.net.HttpRequest;
import com.dralatec.students.http.net.ResponseDataType;
import com.dralatec.students.utils.BeanUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseRequest<T extends CommonResult> {
	protected String TAG = this.getClass().getSimpleName();
	/**
	 * In milliseconds; -1 leaves the HttpRequest's own timeout untouched.
	 */
	private int outTime = 20000;  // 超时时间
	private ResponseDataType.HttpMethod method = ResponseDataType.HttpMethod.POST;
	/**
	 * 执行HTTP请求
	 */
	public final void exec() {
		exec(GlobalConstants.Common.SERVER_URL + getTypeURL(), true);
	}
	public final void exec(boolean addOSParam) {
		exec(GlobalConstants.Common.SERVER_URL + getTypeURL(), addOSParam);
	}
	public final void exec(String url, boolean addOSParam) {
		// A new HttpRequest replaces the field on each exec, so buildParams and the callbacks see
		// only the latest call's request.
		request = new HttpRequest(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				doCallBack(response);
			}
			@Override
			public void onFailure(Call call, IOException e) {
				// 请求失败时的处理
				returnCallback.onReturn(null);
			}
		});
		request.setEncode("UTF-8");
		if (outTime != -1) {
			request.setTimeout(outTime);
		}
		if (addOSParam) {
			request.addParam("os", "android");
		}
		if (!BeanUtils.isEmpty(UserContext.getToken())) {
			request.addParam("token", UserContext.getToken());
		}
		request.setMethod(method);
		request.setUrl(url);
		// Runs after the common parameters are added and before send, so subclass parameters
		// follow os and token in the request.
		buildParams();
		request.send();
	}

	private void doCallBack(Response response) {
		JSONObject jsonObject;
		T result = getResultObj();

		try {
			// Any failure here, including a body that is not JSON, reports REQUEST_ERROR_CODE; a
			// null parse result is routed into the same path by the throw below.
			String content = response.body().string();
			Log.d(TAG, content);
			jsonObject = JSONObject.parseObject(content);
			if (jsonObject == null) {
				throw new Exception();
			}
		} catch (Exception e) {
			Log.e(TAG, "doCallBack Exception:" + e.toString());
			result.status = GlobalConstants.REQUEST_ERROR_CODE;
			result.msg = "服务器数据出错";
			returnCallback.onReturn(result);
			return;
		}
		parseSuccess(result, jsonObject);
	}
	protected void parseSuccess(T result, JSONObject jsonObject) {
		try {
			if (!jsonObject.containsKey("code")) {
				result.status = GlobalConstants.REQUEST_ERROR_CODE;
				result.msg = "数据解析出错！";
			} else {
				try {
					// For example {"code":200,"message":"ok"} gives status 200 and msg "ok"; if
					// code cannot be read as an integer, {"code":"x","status":true} falls back to
					// status 1. If status is also absent, the outer catch only logs, and the
					// result is still delivered.
					result.status = jsonObject.getInteger("code");
				} catch (Exception e1) {
					if (jsonObject.getBoolean("status")) {
						result.status =  1;
					} else {
						result.status = GlobalConstants.REQUEST_ERROR_CODE;
					}
				}
			}
			if (jsonObject.containsKey("message")) {
				result.msg = jsonObject.getString("message");
			}
			parseData(result, jsonObject);
		} catch (Exception e) {
			Log.e(TAG, "doCallBack Exception:" + e.toString());
		}
		// Reached even when parseData throws, so the callback always gets the partly filled
		// result.
		returnCallback.onReturn(result);
	}

	/**
	 * 获得URL 路径
	 */
	protected abstract String getTypeURL();
	/**
	 * 解析返回结果
	 */
	protected abstract void parseData(T obj, JSONObject response);
	protected abstract T getResultObj();
	/**
	 * 构造请求参数
	 */
	protected abstract void buildParams();
	/**
	 * 设置请求方式
	 * @param method 请求方式
	 */
	public void setMethod(ResponseDataType.HttpMethod method) {
		this.method = method;
	}
	protected IReturnCallback<T> returnCallback;
	protected HttpRequest request;
	public BaseRequest(IReturnCallback<T> returnCallback) {
		this.returnCallback = returnCallback;
	}
	public int getOutTime() {
		return outTime;
	}
	public void setOutTime(int outTime) {
		this.outTime = outTime;
	}
}
