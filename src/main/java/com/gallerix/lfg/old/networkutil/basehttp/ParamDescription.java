/*
 * Holds what is needed to build one request: URL, verb, content type, a request bean, headers and
 * a body. The body can come as a map keyed by content type, a JSON string or a plain string.
 * isNormal starts as true. Reading the headers always layers fixed locale and client entries on
 * top of the caller-supplied ones.
 */
package com.gallerix.lfg.old.networkutil.basehttp;

import com.gallerix.lfg.old.networkutil.requestbean.RequestBean;
import com.gallerix.lfg.uitls.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用请求设置
 */
public class ParamDescription<T extends RequestBean> {
    private String mUrl;
    private CallMethod method;
    private ContentTypeEnum mContentType;
    private String mStringBody;
    T mRequestBean;
    //普通body
    private Map<ContentTypeEnum, Map<String, Object>> mBodyMap;
    /**
     * Created here and never replaced, so the getter and setter always work on this same map.
     */
    private Map<String, String> mHeaderMap = new HashMap<>();

    //是否是普通的请求方法
    private boolean isNormal = true;
    //json字符串格式的body
    private String mJsonString;

    public ContentTypeEnum getContentType() {
        return mContentType;
    }

    public void setContentType(ContentTypeEnum contentType) {
        mContentType = contentType;
    }

    public String getStringBody() {
        return mStringBody;
    }

    public void setStringBody(String stringBody) {
        mStringBody = stringBody;
    }

    public CallMethod getMethod() {
        return method;
    }

    public void setMethod(CallMethod method) {
        this.method = method;
    }

    public T getmRequestBean() {
        return mRequestBean;
    }

    public void setmRequestBean(T mRequestBean) {
        this.mRequestBean = mRequestBean;
    }

    public Map<String, String> getmHeaderMap() {
        // Every call rewrites lang, country, platform and channel, so these keys override values
        // merged in earlier. With language "en" and country "US", lang becomes "en-US". The live
        // field is returned, so edits to it change this instance.
        mHeaderMap.put("lang", LanguageUtil.getInstant().getLanguage()
                + "-" + LanguageUtil.getInstant().getCountry());
        mHeaderMap.put("country", LanguageUtil.getInstant().getCountry());
        mHeaderMap.put("platform", "android");
        mHeaderMap.put("channel", "lfg");
        return mHeaderMap;
    }

    public void setmHeaderMap(Map<String, String> headerMap) {
        // Merges rather than replaces: existing entries stay unless a key collides, and a null
        // argument is ignored.
        if (headerMap != null) {
            this.mHeaderMap.putAll(headerMap);
        }
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public Map<ContentTypeEnum, Map<String, Object>> getmBodyMap() {
        return mBodyMap;
    }

    public void setmBodyMap(Map<ContentTypeEnum, Map<String, Object>> mBodyMap) {
        this.mBodyMap = mBodyMap;
    }

    public String getmJsonString() {
        return mJsonString;
    }

    public void setmJsonString(String mJsonString) {
        this.mJsonString = mJsonString;
    }

    @Override
    public String toString() {
        // Reads the field directly, so the fixed headers appear only if getmHeaderMap has already
        // run.
        String header = null;
        if (mHeaderMap != null) {
            header = mHeaderMap.toString();
        }

        String body = null;
        // Shows the map when present and otherwise the JSON string; the plain string body and the
        // request bean are not printed.
        if (mBodyMap != null) {
            body = mBodyMap.toString();
        } else {
            body = mJsonString;
        }

        return "ParamDescription = " +
                "Url: " + mUrl + "; " +
                "Header: " + header + "; " + " Body: " + body;
    }

    public enum ContentTypeEnum {
        STRING("string"),
        BINARY("binary"),
        FILE("file"),
        JSON("JSON");

        String mType;

        ContentTypeEnum(String type) {
            this.mType = type;
        }
    }
}
