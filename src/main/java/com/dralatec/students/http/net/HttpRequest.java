package com.dralatec.students.http.net;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;

/**
 * One HTTP call as HttpRequestTask sends it: URL, method, parameters in insertion order, and the
 * OkHttp callback that receives the response.
 */
public class HttpRequest {
    public Callback callback;
    private String url;
    private String encode = "UTF-8";
    private int timeout = 20000;
    private int readtime = 20000;
    private ResponseDataType.HttpMethod method = ResponseDataType.HttpMethod.POST;
    private ResponseDataType.RequestType requestType = ResponseDataType.RequestType.CDATA;
    private List<String> paramNames = new ArrayList<>();
    private List<Object> paramValues = new ArrayList<>();

    public HttpRequest(Callback callback) {
        this.callback = callback;
    }

    /**
     * A File value makes the request an upload, so HttpRequestTask sends it as a file part.
     */
    public void addParam(String name, Object value) {
        paramNames.add(name);
        paramValues.add(value);
        if (value instanceof File) {
            requestType = ResponseDataType.RequestType.UPLOAD;
        }
    }

    public void send() {
        HttpRequestTask.getInstance().exec(this);
    }

    /**
     * Sets the connect timeout and the read/write time together.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        this.readtime = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getReadtime() {
        return readtime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public ResponseDataType.HttpMethod getMethod() {
        return method;
    }

    public void setMethod(ResponseDataType.HttpMethod method) {
        this.method = method;
    }

    public ResponseDataType.RequestType getRequestType() {
        return requestType;
    }

    public List<String> getParamNames() {
        return paramNames;
    }

    public List<Object> getParamValues() {
        return paramValues;
    }
}
