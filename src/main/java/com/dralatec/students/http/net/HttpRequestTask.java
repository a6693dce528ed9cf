/*
 * Sends HttpRequest objects through one OkHttp client owned by a lazily created instance. exec
 * rebuilds the client with the request's timeouts, then dispatches on the HTTP method and, for
 * POST, on the request type: a multipart upload, a plain download GET, or a form post. PUT also
 * sends a form body, while DELETE and GET carry the parameters in the query string built by
 * splitUrl. Every call is enqueued asynchronously, so the request's own callback receives the
 * OkHttp response or failure on an OkHttp thread, and the send time is logged.
 */
package com.dralatec.students.http.net;

import android.net.Uri;
import android.util.Log;

import com.dralatec.students.utils.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class HttpRequestTask {
    private static HttpRequestTask instance;
    protected String TAG = this.getClass().getSimpleName();

    private HttpRequestTask() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static HttpRequestTask getInstance() {
        if (instance == null) {
            synchronized (HttpRequestTask.class) {
                instance = new HttpRequestTask();
            }
        }

        return instance;
    }

    private OkHttpClient mOkHttpClient = new OkHttpClient();

    public void exec(HttpRequest request) {
        // newBuilder keeps the previous client's connection pool and dispatcher while applying
        // this request's timeouts in milliseconds: read and write use getReadtime, connect uses
        // getTimeout. The field keeps the rebuilt client, so the next exec starts from these
        // settings.
        mOkHttpClient = mOkHttpClient.newBuilder()
                .writeTimeout(request.getReadtime(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadtime(), TimeUnit.MILLISECONDS)
                .connectTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
                .build();
        // Here splitUrl's returned URL is not used; the call only logs the query form, and POST
        // and PUT carry their parameters in the body.
        if (ResponseDataType.HttpMethod.GET != request.getMethod()) {

            splitUrl(request);
        }

        // Any method other than POST, PUT or DELETE, including null, falls through to doGet.
        if (ResponseDataType.HttpMethod.POST == request.getMethod()) {
            if (ResponseDataType.RequestType.UPLOAD == request.getRequestType()) {
                doFrom(request);

            } else if (ResponseDataType.RequestType.DOWNLOAD == request.getRequestType()) {

                downLoad(request);
            } else {
                doPost(request);
            }
        } else if (ResponseDataType.HttpMethod.PUT == request.getMethod()) {
            doPut(request);

        } else if (ResponseDataType.HttpMethod.DELETE == request.getMethod()) {

            doDelete(request);
        } else {
            doGet(request);
        }
    }

    private void doPut(HttpRequest request) {
        FormBody formBody = getFormBody(request);
        Request build = new Request.Builder().url(request.getUrl()).put(formBody).build();
        mOkHttpClient.newCall(build).enqueue(request.callback);
        Log.d(TAG, "requestTime-->" + System.currentTimeMillis() + "--date-->" + DateUtil.getDateStr(""));
    }

    private void doDelete(HttpRequest request) {

        // The empty body is relabelled as form-urlencoded below, while the parameters travel in
        // the query string.
        RequestBody body = RequestBody.create(null, new byte[0]);
        Request.Builder builder = new Request.Builder();
        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        if (contentType != null) {
            if (body != null) {
                body = new ContentTypeOverridingRequestBody(body, contentType);
            } else {
                builder = builder.addHeader("Content-Type", contentType.toString());
            }
        }

        Request build = new Request.Builder().url(splitUrl(request)).method("DELETE", body).build();
        mOkHttpClient.newCall(build).enqueue(request.callback);
        Log.d(TAG, "requestTime-->" + System.currentTimeMillis() + "--date-->" + DateUtil.getDateStr(""));
    }

    private void doGet(HttpRequest request) {
        Request build = new Request.Builder().url(splitUrl(request)).build();
        mOkHttpClient.newCall(build).enqueue(request.callback);
        Log.d(TAG, "requestTime-->" + System.currentTimeMillis() + "--date-->" + DateUtil.getDateStr(""));
    }

    private void doPost(HttpRequest request) {
        FormBody formBody = getFormBody(request);

        Request build = new Request.Builder().url(request.getUrl()).post(formBody).build();
        mOkHttpClient.newCall(build).enqueue(request.callback);
        Log.d(TAG, "requestTime-->" + System.currentTimeMillis() + "--date-->" + DateUtil.getDateStr(""));
    }

    private void doFrom(HttpRequest request) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Names and values are parallel lists read by index. A File value becomes a file part
        // named after the file; any other value is sent as String.valueOf(value), so null arrives
        // as the text "null".
        int size = request.getParamNames().size();
        for (int i = 0; i < size; i++) {
            String paramName = request.getParamNames().get(i);
            Object value = request.getParamValues().get(i);
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(paramName, file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file));
            } else {
                builder.addFormDataPart(paramName, String.valueOf(value));
            }
        }

        Request build = new Request.Builder().url(request.getUrl()).post(builder.build()).build();
        mOkHttpClient.newCall(build).enqueue(request.callback);
        Log.d(TAG, "requestTime-->" + System.currentTimeMillis() + "--date-->" + DateUtil.getDateStr(""));
    }

    /**
     * A plain GET on the URL as stored in the request; the parameters appear only in splitUrl's
     * log line.
     */
    public void downLoad(HttpRequest request) {
        splitUrl(request);
        Request build = new Request.Builder().url(request.getUrl()).build();
        mOkHttpClient.newCall(build).enqueue(request.callback);
        Log.d(TAG, "requestTime-->" + System.currentTimeMillis() + "--date-->" + DateUtil.getDateStr(""));
    }

    public static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * Values are stringified with String.valueOf, so null becomes "null"; the values list must be
     * at least as long as the names list, or get(i) throws.
     */
    private FormBody getFormBody(HttpRequest request) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        List<String> paramNames = request.getParamNames();
        List<Object> paramValues = request.getParamValues();

        for (int i = 0; i < paramNames.size(); i++) {
            formBuilder.add(paramNames.get(i), String.valueOf(paramValues.get(i)));
        }
        return formBuilder.build();
    }


    /**
     * Reports the given content type while passing length and bytes straight through to the
     * wrapped body.
     */
    private static class ContentTypeOverridingRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final MediaType contentType;

        ContentTypeOverridingRequestBody(RequestBody delegate, MediaType contentType) {
            this.delegate = delegate;
            this.contentType = contentType;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            delegate.writeTo(sink);
        }
    }

    /**
     * Values are URL-encoded, so "&", "=", "#" and "+" in a value reach the server as sent; names
     * are appended as given. For example, "/list" with page=1 and size=10 gives
     * "/list?page=1&size=10". With no parameters, the trailing "?" is cut and the bare URL remains.
     */
    private String splitUrl(HttpRequest request) {
        List<String> paramNames = request.getParamNames();
        List<Object> paramValues = request.getParamValues();

        StringBuffer sb = new StringBuffer();
        sb.append(request.getUrl());
        sb.append("?");
        for (int i = 0; i < paramNames.size(); i++) {
            sb.append(paramNames.get(i));
            sb.append("=");
            sb.append(Uri.encode(String.valueOf(paramValues.get(i))));
            sb.append("&");
        }
        String url = sb.subSequence(0, sb.length() - 1).toString();
        Log.d(TAG, "request-->" + url);
        return url;
    }

}
