package com.dralatec.students.access.base;

import com.dralatec.students.http.base.BaseRequest;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.IReturnCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A request whose path and parameters are set by the caller before exec. Subclasses give the
 * result object and its parsing.
 */
public abstract class BasicRequest<T extends CommonResult> extends BaseRequest<T> {
    private String url = "";
    private List<String> names = new ArrayList<>();
    private List<Object> values = new ArrayList<>();

    public BasicRequest(IReturnCallback<T> returnCallback) {
        super(returnCallback);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String name, Object value) {
        names.add(name);
        values.add(value);
    }

    @Override
    protected String getTypeURL() {
        return url;
    }

    @Override
    protected void buildParams() {
        for (int i = 0; i < names.size(); i++) {
            request.addParam(names.get(i), values.get(i));
        }
    }
}
