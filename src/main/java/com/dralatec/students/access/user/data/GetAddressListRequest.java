/*
 * Parses an address list reply into a GetAddressListResult, reading the data field as a JSON array
 * of ProvinceItem with fastjson.
 */
package com.dralatec.students.access.user.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.access.base.BasicRequest;
import com.dralatec.students.bean.home.ProvinceItem;
import com.dralatec.students.http.base.IReturnCallback;

public class GetAddressListRequest extends BasicRequest<GetAddressListResult> {
    public GetAddressListRequest(IReturnCallback<GetAddressListResult> requesterCallBack) {
        super(requesterCallBack);
    }

    @Override
    protected GetAddressListResult getResultObj() {
        return new GetAddressListResult();
    }

    @Override
    protected void parseData(GetAddressListResult result, JSONObject object) {
        String datas = object.getString("data");
        // An absent or empty data string leaves result.datas null rather than an empty list; a
        // malformed array makes parseArray throw.
        if (!TextUtils.isEmpty(datas)) {
            result.datas = JSON.parseArray(datas, ProvinceItem.class);
        }
    }
}
