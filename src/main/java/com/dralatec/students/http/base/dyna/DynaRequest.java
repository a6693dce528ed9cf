/*
 * The two overrides supply BasicRequest's result object and parsing. Each getResultObj call
 * returns a fresh DynaCommonResult, and parseData stores the whole response JSONObject in data
 * rather than mapping fields, so callers read the keys themselves.
 */
package com.dralatec.students.http.base.dyna;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.access.base.BasicRequest;
import com.dralatec.students.http.base.IReturnCallback;

/**
 * A request whose result keeps the whole response JSON in DynaCommonResult.data.
 */
public class DynaRequest extends BasicRequest<DynaCommonResult> {

    public DynaRequest(IReturnCallback<DynaCommonResult> returnCallback) {
        super(returnCallback);
    }

    @Override
    protected void parseData(DynaCommonResult result, JSONObject response) {
        // Stores a reference to the response object itself, not a copy.
        result.data = response;
    }

    @Override
    protected DynaCommonResult getResultObj() {
        return new DynaCommonResult();
    }
}
