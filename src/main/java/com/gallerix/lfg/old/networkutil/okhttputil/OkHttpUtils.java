/*
 * Holds one shared OkHttpClient and turns a ParamDescription into an OkHttp Request. getRequest
 * dispatches on the description's method. GET copies the URL and headers. POST copies headers and
 * then picks one body: a JSON body from a bean or string, a raw string body for BINARY content, or
 * a multipart form. OkHttpNormalRequest reaches the client through getInstance and
 * getmOkHttpClient, so every request made that way shares the same timeouts and connection pool.
 */
package com.gallerix.lfg.old.networkutil.okhttputil;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.old.networkutil.basehttp.NormalHttpUtil;
import com.gallerix.lfg.old.networkutil.basehttp.ParamDescription;
import com.gallerix.lfg.uitls.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtils implements NormalHttpUtil {

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static OkHttpUtils mOkHttpUtils;

    public static final MediaType MIXED = MediaType
            .parse("multipart/mixed");
    public static final MediaType ALTERNATIVE = MediaType
            .parse("multipart/alternative");
    public static final MediaType DIGEST = MediaType
            .parse("multipart/digest");
    public static final MediaType PARALLEL = MediaType
            .parse("multipart/parallel");
    /**
     * The multipart type used for every body built by getMultipartFormBody.
     */
    public static final MediaType FORM = MediaType
            .parse("multipart/form-data");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Content type for both the JSON body and the BINARY string body.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient mOkHttpClient;

    private OkHttpUtils() {
        // Each of connect, read and write is limited to 30 seconds. A slow download must keep
        // delivering data within each 30-second read window, not finish within 30 seconds overall.
        mOkHttpClient = new OkHttpClient.Builder().
                connectTimeout(30, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).
                writeTimeout(30, TimeUnit.SECONDS).
                connectionPool(new ConnectionPool()).
                build();
    }

    public static OkHttpUtils getInstance() {
        // Double-checked creation: the unlocked test skips locking once the instance exists, and
        // the second test inside the lock stops two racing threads from each building a client.
        if (mOkHttpUtils == null) {
            synchronized (OkHttpUtils.class) {
                if (mOkHttpUtils == null) {
                    mOkHttpUtils = new OkHttpUtils();
                }
            }
        }
        return mOkHttpUtils;
    }

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }

    public static Request getRequest(ParamDescription paramDescription) {
        Request request = null;
        // Methods other than GET and POST leave the request null. A null method makes the switch
        // on the enum throw NullPointerException.
        switch (paramDescription.getMethod()) {
            case GET:
                request = getGETRequest(paramDescription);
                break;
            case POST:
                request = getPostRequest(paramDescription);
                break;
        }
        return request;
    }

    /**
     * Unlike the GET builder, there is no null-URL check here. Headers are set with header(),
     * which replaces any earlier value with the same name.
     */
    private static Request getPostRequest(ParamDescription paramDescription) {
        String url = paramDescription.getmUrl();
        Request.Builder builder = new Request.Builder()
                .url(url);
        Map<String, String> headerMap = paramDescription.getmHeaderMap();
        if (headerMap != null && headerMap.size() > 0) {
            Set<String> keySet = headerMap.keySet();
            for (String key : keySet) {
                builder.header(key, headerMap.get(key));
            }
        }

        if (paramDescription.isNormal()) {
            //需要传入 javaBean 的方式
            LogUtils.loggerDebug("http_img", "normal");
            // A request bean takes priority and is serialized with fastjson. Without one, the
            // prepared JSON string is sent, and getJSONRequestBody turns a null string into an
            // empty body.
            builder.post(getJSONRequestBody(paramDescription.getmRequestBean() == null ? paramDescription.getmJsonString() : JSON.toJSONString(paramDescription.getmRequestBean())));
        } else {
            if (paramDescription.getContentType() != null && paramDescription.getContentType() == ParamDescription.ContentTypeEnum.BINARY) {
                //BINARY
                LogUtils.loggerDebug("http_img", "string");
                String binaryContent = paramDescription.getStringBody();
                // getBytes() uses the platform default charset, while the declared content type
                // claims UTF-8 JSON. A null string body throws NullPointerException here.
                builder.post(RequestBody.create(JSON_TYPE, binaryContent.getBytes()));
                Request request = builder.build();
                LogUtils.loggerDebug("http_img", "request :" + request.body().toString());
                // Returns early, so this branch skips the shared build at the end.
                return request;
            } else {
                //multiple 的方式 用于图片的上传 || 普通字段的上传
                LogUtils.loggerDebug("http_img", "multiple");
                RequestBody multipartBody = getMultipartFormBody(paramDescription.getmBodyMap());
                builder.post(multipartBody);
            }
        }
        return builder.build();
    }


    /***
     * @param bodyMap 一個请求的參數列表: 里面有若干哥属性标志
     */
    private static RequestBody getMultipartFormBody(Map<ParamDescription.ContentTypeEnum, Map<String, Object>> bodyMap) {
        if (bodyMap == null) {
            return null;
        }
        MultipartBody.Builder mBuilder = new MultipartBody.Builder();
        mBuilder.setType(FORM);
        Set<ParamDescription.ContentTypeEnum> propertyEnumSet = bodyMap.keySet();
        Map<String, Object> propertyMap;
        for (ParamDescription.ContentTypeEnum propertySet : propertyEnumSet) {
            propertyMap = bodyMap.get(propertySet);
            switch (propertySet) {
                case FILE://此处暂不支持 编码,UTF-8等
                    if (propertyMap.keySet() == null) {
                        continue;
                    }
                    for (String key : propertyMap.keySet()) {
                        if (propertyMap.get(key) == null) {
                            mBuilder.addFormDataPart(key, key, RequestBody.create(MEDIA_TYPE_PNG, new File("")));
                        } else {
                            mBuilder.addFormDataPart(key, key, RequestBody.create(MEDIA_TYPE_PNG, new File((String) propertyMap.get(key))));
                        }
                    }
                    break;
                default:
                    // Each value is cast to String, so a non-String value throws
                    // ClassCastException.
                    for (String key : propertyMap.keySet()) {
                        mBuilder.addFormDataPart(key, (String) propertyMap.get(key));
                    }
                    break;
            }
        }
        return mBuilder.build();
    }

    private static Request getGETRequest(ParamDescription paramDescription) {
        String url = paramDescription.getmUrl();
        // A null URL gives a null Request rather than an exception from Request.Builder.
        if (url == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder()
                .url(url);
        Map<String, String> headerMap = paramDescription.getmHeaderMap();
        if (headerMap != null && headerMap.size() > 0) {
            Set<String> keySet = headerMap.keySet();
            for (String key : keySet) {
                // A null header value is sent as an empty string, because OkHttp's header()
                // rejects null values.
                String value = "";
                if (headerMap.get(key) != null) {
                    value = headerMap.get(key);
                }
                builder.header(key, value);
            }
        }
        return builder.get().build();
    }


    /**
     * Wraps the string as an application/json UTF-8 body. Null becomes an empty body, so a missing
     * bean and string still produce a POST with a body.
     */
    private static RequestBody getJSONRequestBody(String json) {
        if (json == null) {
            json = "";
        }
        return RequestBody.create(JSON_TYPE, json);
    }


}
