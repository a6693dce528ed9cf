/*
 * Result whose data object holds the reply, with its payload stored as text under the "data" key.
 * Each accessor reparses that text into a JSON object, a typed bean or a typed list, optionally
 * taking one key of the payload first. Every accessor catches any failure, prints the stack trace
 * and returns null, so null means either a missing field or malformed JSON.
 */
package com.dralatec.students.http.base.dyna;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.http.base.CommonResult;

import java.util.List;

public class DynaCommonResult extends CommonResult {
	public JSONObject data;

	public JSONObject getData() {
		try {
			return JSON.parseObject(data.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getString(String key) {
		try {
			return data.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public <T> T getData(Class<T> classType) {
		try {
			return JSON.parseObject(data.getString("data"), classType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public <T> T getData(Class<T> classType, String key) {
		try {
			// Reparses the whole payload through getData() before reading the key.
			return JSON.parseObject(getData().getString(key), classType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public <T> List<T> getArrayData(Class<T> classType) {
		try {
			return JSON.parseArray(data.getString("data"), classType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public <T> List<T> getArrayData(Class<T> classType, String key) {
		try {
			return JSON.parseArray(data.getJSONObject("data").getString(key), classType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
