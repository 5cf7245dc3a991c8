/*
 * Builds and sends HTTP requests to the app's backend endpoints, one static method per endpoint.
 * Each method calls getSender for a new Sender, fills a new ParamDescription with a URL from
 * UrlUtil, an optional header map holding the caller's token under TOKEN_KEY_FOR_REQUEST, a body
 * and a CallMethod, then passes it to the sender. The body takes one of several forms: a request
 * bean, a JSON string built in place, a serialized string body marked BINARY, or a nested file
 * map. Most methods hand a RealCallback to doAsyncPost or doAsyncGet and return nothing. Only
 * sendGoogleIABReportSync and getGoogleRoutePlanResult use the sync calls and return the okhttp3
 * Response. The class holds no mutable fields, so calls share nothing beyond the token key
 * constant and, in two methods, the user info that PreferenceUtils holds.
 */
package com.gallerix.lfg.old.networkutil.realhttp;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.old.networkutil.basehttp.CallMethod;
import com.gallerix.lfg.old.networkutil.basehttp.ParamDescription;
import com.gallerix.lfg.old.networkutil.basehttp.UrlUtil;
import com.gallerix.lfg.old.networkutil.okhttputil.OkHttpNormalRequest;
import com.gallerix.lfg.old.networkutil.okhttputil.OkHttpUtils;
import com.gallerix.lfg.old.networkutil.requestbean.AskGuiderBean;
import com.gallerix.lfg.old.networkutil.requestbean.AuthenticationPhoneBean;
import com.gallerix.lfg.old.networkutil.requestbean.GradeBean;
import com.gallerix.lfg.old.networkutil.requestbean.MyOrdersRequestBean;
import com.gallerix.lfg.old.networkutil.requestbean.PageRequest;
import com.gallerix.lfg.old.networkutil.requestbean.QAReadStatusRequestBean;
import com.gallerix.lfg.old.networkutil.requestbean.RequestBean;
import com.gallerix.lfg.old.networkutil.requestbean.RqAllCityList;
import com.gallerix.lfg.old.networkutil.requestbean.RqCheckCode;
import com.gallerix.lfg.old.networkutil.requestbean.RqFeekBack;
import com.gallerix.lfg.old.networkutil.requestbean.RqGoogleIABCheckBean;
import com.gallerix.lfg.old.networkutil.requestbean.RqGooglePurchaseBean;
import com.gallerix.lfg.old.networkutil.requestbean.RqGuiderList;
import com.gallerix.lfg.old.networkutil.requestbean.RqMainCityInfo;
import com.gallerix.lfg.old.networkutil.requestbean.RqOtherRegist;
import com.gallerix.lfg.old.networkutil.requestbean.RqRegisterAndForgotPW;
import com.gallerix.lfg.old.networkutil.requestbean.RqUserCollection;
import com.gallerix.lfg.old.networkutil.requestbean.RqUserLogin;
import com.gallerix.lfg.old.networkutil.requestbean.RqZFBean;
import com.gallerix.lfg.old.networkutil.requestbean.UpdateUserInfoBean;
import com.gallerix.lfg.old.networkutil.requestbean.ViewQuestionsRequestBean;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.HashMap;

import okhttp3.Response;

/**
 * Http请求的，额，功能，没错，是功能，，
 */
public class RealHttpInstance {

    /**
     * 请求头中 Token 的键名
     */
    public static final String TOKEN_KEY_FOR_REQUEST = "token";

    /**
     * 获取景点新接口
     *
     * @param rqMainCityInfo
     * @param callback
     */
    public static void getCityViwes(RqMainCityInfo rqMainCityInfo, RealCallback callback) {
        // Each method gets its own Sender from getSender, so nothing from a previous request, such
        // as headers or body, can leak into this one.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        // No header map is set here, so this request carries no token. The filter values travel
        // only in the RqMainCityInfo bean.
        ParamDescription paramDescription = new ParamDescription();
        // The URL comes from UrlUtil.getBizUrl with a BizUrlPart key. Changing the endpoint means
        // changing that key, not this method.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.CITY_VIEWS));
        paramDescription.setmRequestBean(rqMainCityInfo);
        // 重点设置请求方法
        paramDescription.setMethod(CallMethod.POST);
        // 发送 Post 请求
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 用本方法发出订单请求，给后台
     *
     * @param token
     * @param productId
     * @param orderId
     */
    public static void getGoogleIABOrder(String token, String productId, String purTK, String orderId, RealCallback callback) {

        // The three purchase strings go into RqGooglePurchaseBean in the order productId, purTK,
        // orderId. All three are Strings, so passing them in the wrong order compiles and sends
        // mismatched fields.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();

        // The token is put into the map without a null check. HashMap accepts a null value, so a
        // missing token does not fail here; it reaches the sender as a null header value.
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(headMap);

        RqGooglePurchaseBean rqGooglePurchaseBean = new RqGooglePurchaseBean(productId, purTK, orderId);
        paramDescription.setmRequestBean(rqGooglePurchaseBean);
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.GOOGLE_IAB_ORDER));
        // 重点设置请求方法
        paramDescription.setMethod(CallMethod.POST);
        // 发送 Post 请求
        sender.doAsyncPost(paramDescription, callback);

    }

    /**
     * @param token
     * @param purchaseData
     * @param signature
     * @return
     */
    public static Response sendGoogleIABReportSync(String token, String purchaseData, String signature) {
        // This builds the same request as sendGoogleIABReportAsync: token header,
        // RqGoogleIABCheckBean, GOOGLE_IAB_CHECK URL, POST. It differs in passing no callback and
        // returning the Response from doSyncPost. Keep the two methods in step when changing
        // either one.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();


        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(headMap);

        // The purchase data and signature are wrapped as given. Nothing here checks or changes
        // them before they go into the bean.
        RqGoogleIABCheckBean rqGoogleIABCheckBean = new RqGoogleIABCheckBean(purchaseData, signature);
        paramDescription.setmRequestBean(rqGoogleIABCheckBean);
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.GOOGLE_IAB_CHECK));
        // 重点设置请求方法
        paramDescription.setMethod(CallMethod.POST);

        // 发送 Post 请求
        return sender.doSyncPost(paramDescription);

    }

    /**
     * 用本接口供应 首页攻略模块数据
     *
     * @param token
     * @param id
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getStrategy(String token, String id, String pageNo, String pageSize, RealCallback callback) {
        // Paging goes into the query string, while the city filter and the fixed type and status
        // values go into the JSON body.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(headMap);

        // The paging parameters are appended straight after whatever getBizUrl returns, with no
        // separator added here. For pageNo "1" and pageSize "10" the URL ends in
        // "pageno=1&pagesize=10".
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.GET_STRATEGY) + "pageno=" + pageNo + "&pagesize=" + pageSize);
        // The body is built by string concatenation with type fixed at "1" and status fixed at
        // "2". For id "7" it becomes {"city":"7","type":"1","status":"2"}.
        paramDescription.setmJsonString("{\"city\":\"" + id + "\",\"type\":\"1\",\"status\":\"2\"}");
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * @param token
     * @param purchaseData
     * @param signature
     */
    public static void sendGoogleIABReportAsync(String token, String purchaseData, String signature, RealCallback callback) {
        // This is the callback-based twin of sendGoogleIABReportSync. The header, bean and URL are
        // the same, and the result goes to callback instead of being returned.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();


        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(headMap);

        RqGoogleIABCheckBean rqGoogleIABCheckBean = new RqGoogleIABCheckBean(purchaseData, signature);
        paramDescription.setmRequestBean(rqGoogleIABCheckBean);
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.GOOGLE_IAB_CHECK));
        // 重点设置请求方法
        paramDescription.setMethod(CallMethod.POST);

        // 发送 Post 请求
        sender.doAsyncPost(paramDescription, callback);

    }

    /**
     * 第三方创建账户方法
     *
     * @param rqOtherRegist
     * @param callback
     */
    public static void userOtherRegist(RqOtherRegist rqOtherRegist, RealCallback callback) {
        // Account creation through a third party sends no token header. The RqOtherRegist bean is
        // the whole payload.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_OTHER_REGISTER));
        paramDescription.setmRequestBean(rqOtherRegist);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 某个用户的收藏
     *
     * @param rqUserCollection
     * @param token
     * @param callback
     */
    public static void userCollection(RqUserCollection rqUserCollection, String token, RealCallback callback) {
        // The header map is filled before the ParamDescription exists. It is attached to the
        // description later, so the order of these steps does not change the request.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);

        ParamDescription paramDescription = new ParamDescription();

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_COLLECTION));
        paramDescription.setmRequestBean(rqUserCollection);
        paramDescription.setmHeaderMap(headMap);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 向导游提问
     *
     * @param askGuiderBean
     * @param token
     * @param callback
     */
    public static void askGuider(AskGuiderBean askGuiderBean, String token, RealCallback callback) {
        // The token header is added unconditionally, and the question content travels in the
        // AskGuiderBean.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.ASK_GUIDER));
        paramDescription.setmRequestBean(askGuiderBean);
        paramDescription.setmHeaderMap(headMap);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 请求七牛api 的Token
     *
     * @param token
     * @param callback
     */
    public static void qiNiuToken(String token, RealCallback callback) {
        // Only the token header and the URL are set, with no request bean or JSON string. Whatever
        // body the POST carries is left to the sender's defaults.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.QINIU_TOKEN));
        paramDescription.setmHeaderMap(headMap);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 所有当地景点
     *
     * @param cityId
     * @param pageRequest
     * @param callback
     */
    public static void getMapCityScenic(String cityId, String token, PageRequest pageRequest, RealCallback callback) {
        // The city id is not in the body. It is folded into the path by UrlUtil.getCityRelatedUrl
        // together with the CITY_MAP_SCENIC part, and paging travels in the PageRequest bean.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmHeaderMap(header);
        paramDescription.setmUrl(UrlUtil.getCityRelatedUrl(cityId, UrlUtil.BizUrlPart.CITY_MAP_SCENIC));
        paramDescription.setmRequestBean(pageRequest);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * This sends a request identical to getMapCityScenic: same header, same getCityRelatedUrl
     * arguments, same bean and method. The only difference is that the URL is held in a local
     * variable first.
     */
    public static void getMapCityScenicV2(String cityId, String token, PageRequest pageRequest, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmHeaderMap(header);
        String url = UrlUtil.getCityRelatedUrl(cityId, UrlUtil.BizUrlPart.CITY_MAP_SCENIC);
        paramDescription.setmUrl(url);
        paramDescription.setmRequestBean(pageRequest);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 所有当地攻略
     *
     * @param guiderId
     * @param pageRequest
     * @param callback
     */
    public static void getGuiderCityExplain(String token, String guiderId, PageRequest pageRequest, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmHeaderMap(header);
        // guiderId is appended directly to the GUIDER_PAGE_DATA URL with no separator. For
        // guiderId "12" the URL is the base part followed by "12".
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.GUIDER_PAGE_DATA) + guiderId);
        paramDescription.setmRequestBean(pageRequest);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * Unlike most methods here, the token is optional and only a URL is built. getLineRelatedUrl
     * is called with a null part, so only the id-based path is used.
     */
    public static void getCityLineExplain(String token, String cityId, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // A null token leaves the header map unset rather than holding a null value. A caller that
        // is not logged in can pass null safely at this point.
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }
        paramDescription.setmUrl(UrlUtil.getLineRelatedUrl(cityId, null));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 获得货币种类
     *
     * @param callback
     */
    public static void getForexList(RealCallback callback) {
        // No token or body is set; the request is the GET URL alone.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.FOREX_LIST));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncPost(paramDescription, callback);

    }

    /**
     * 选择城市进行
     *
     * @param cityId
     * @param callback
     */
    public static void changeCity(String cityId, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // Passing null as the part asks getCityRelatedUrl for the bare city URL, with no extra
        // endpoint segment after the id.
        paramDescription.setmUrl(UrlUtil.getCityRelatedUrl(cityId, null));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 大陪同列表
     *
     * @param cityId
     * @param rqGuiderList
     * @param callback
     */
    public static void getGuiderList(String token, String cityId, RqGuiderList rqGuiderList, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The header is added only when a token is present, so the guider list can be requested
        // without one. The filters travel in the RqGuiderList bean.
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        paramDescription.setmUrl(UrlUtil.getCityRelatedUrl(cityId, UrlUtil.BizUrlPart.GUIDER_LIST));
        paramDescription.setmRequestBean(rqGuiderList);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 获得购买信息
     *
     * @param token
     * @param id
     * @param callback
     */
    public static void getBoughtInfo(String token, String id, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        // The purchase id is appended directly to the BOUGHT_INFO URL. For id "42" the URL is that
        // part followed by "42".
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.BOUGHT_INFO) + id);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 获取我的消费
     *
     * @param token
     * @param pageRequest
     * @param callback
     */
    public static void getConsumptionDetails(String token, PageRequest pageRequest, RealCallback callback) {
        // For consumption records, the token is optional and paging travels in the PageRequest
        // bean.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.MY_CONSUMS));
        paramDescription.setmRequestBean(pageRequest);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 获取我的消息
     *
     * @param token
     * @param pageRequest
     * @param callback
     */
    public static void getMyMessage(String token, PageRequest pageRequest, RealCallback callback) {
        // This follows the same shape as getConsumptionDetails: optional token, PageRequest bean,
        // POST. Only the URL part MY_MESSAGE differs.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.MY_MESSAGE));
        paramDescription.setmRequestBean(pageRequest);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 搜索
     *
     * @param token
     * @param key
     * @param callback
     */
    public static void postSearch(String token, String key, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.HOME_SEARCH));
        // The key goes through JSON.toJSONString, so it becomes a quoted JSON string value. For
        // key "Rome" the body is {"key":"Rome"}.
        paramDescription.setmJsonString("{\"key\":" + JSON.toJSONString(key) + "}");
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 获取我的收藏
     *
     * @param token
     * @param pageRequest
     * @param callback
     */
    public static void getV2MyCollection(String token, String pageRequest, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        // Here pageRequest is a String, not a PageRequest bean. It is appended verbatim to the
        // V2_MY_FAVOUR URL, so the caller must supply the exact path or query text that follows
        // the base part.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.V2_MY_FAVOUR) + pageRequest);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }


    /**
     * 赏金榜列表
     *
     * @param token
     * @param pageRequest
     * @param callback
     */
    public static void getRewardList(String token, String pageRequest, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }
        // The body is a fixed empty JSON object, while the paging text from pageRequest is
        // appended to the REWARD_LIST URL.
        paramDescription.setmJsonString("{}");
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.REWARD_LIST) + pageRequest);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 获得线路信息详情
     *
     * @param token
     * @param id
     * @param callback
     */
    public static void getLineInfo(String token, String id, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        // The line id is appended directly to the LINEINFO URL. The token header is added only
        // when a token is present.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.LINEINFO) + id);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }


    /**
     * 发布赏金
     *
     * @param callback
     */
    public static void postReward(String lineId, String reward, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // This method takes no token parameter. It reads the token from the stored user info and
        // adds the header only when user info exists, so a signed-out state sends the request
        // without a token.
        if (PreferenceUtils.INSTANCE.getUserInfo() != null) {
            String token = PreferenceUtils.INSTANCE.getUserInfo().getToken();
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.SPECIAL_REWARD));
        // lineId and reward are placed between quotes as given. For lineId "5" and reward "10" the
        // body is {"lineid":"5","reward":"10"}.
        paramDescription.setmJsonString("{\"lineid\":\"" + lineId + "\",\"reward\":\"" + reward + "\"}");
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 所有赏金详情
     *
     * @param id
     * @param callback
     */
    public static void getRewardInfo(String id, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The token is taken from PreferenceUtils in the same way as in postReward. The id is
        // appended directly to SPECIAL_REWARD_INFO.
        if (PreferenceUtils.INSTANCE.getUserInfo() != null) {
            String token = PreferenceUtils.INSTANCE.getUserInfo().getToken();
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.SPECIAL_REWARD_INFO) + id);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 获取更多热收专辑
     *
     * @param token
     * @param callback
     */
    public static void getMoreAlbums(String token, RealCallback callback) {
        // The request is a GET with an optional token and no body or parameters.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.MORE_HOT_ALBUM));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 预留下单功能
     *
     * @param token
     * @param lineId
     * @param callback
     */
    public static void payPreOrder(String token, String lineId, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.PAY_PRO_ORDER));
        // The only body field is the line id. For lineId "9" the body is {"lineid":"9"}.
        paramDescription.setmJsonString("{\"lineid\":\"" + lineId + "\"}");
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * Submits user feedback. The token is optional, and the RqFeekBack bean is the payload.
     */
    public static void commitFeedBack(String token, RqFeekBack rqFeekBack, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        ParamDescription paramDescription = new ParamDescription();
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_FEEDBACK));
        paramDescription.setmRequestBean(rqFeekBack);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * Fetches the city list with the token header added unconditionally, with no body.
     */
    public static void getCityList(String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmHeaderMap(header);
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.CITY_LIST));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * This sends no header at all. The city id is embedded between the ALL_BUSINESS part and a
     * fixed "/business" suffix.
     */
    public static void getAllMerchantList(String cityId, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // For cityId "3" the URL is the ALL_BUSINESS part, then "3", then "/business". Any
        // separator needed before the id must already be part of the base.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.ALL_BUSINESS) + cityId + "/business");
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }


    /**
     * 获得所有的 规划师
     *
     * @param cityId
     * @param token
     * @param callback
     */
    public static void getCityGuiderData(String cityId, String token, PageRequest request, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmHeaderMap(header);
        // The city id is placed in the path by getCityRelatedUrl with CITY_GUIDER_LIST, and paging
        // travels in the PageRequest bean.
        paramDescription.setmUrl(UrlUtil.getCityRelatedUrl(cityId, UrlUtil.BizUrlPart.CITY_GUIDER_LIST));
        paramDescription.setmRequestBean(request);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 用Binary的方式直接传递二进制的参数
     *
     * @param token
     * @param dataBean
     * @param callback
     */
    public static void getBitCoinOderInfo(String token, RqZFBean dataBean, RealCallback callback) {
        // This is the first of four payment-order methods that differ only in their BizUrlPart:
        // BITCOIN_INFO, ALIPLAY_INFO, WEIXIN_PAY and PAYPAL_PAY. The rest of each request is built
        // the same way.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();

        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.BITCOIN_INFO));
        // setNormal(false), together with the BINARY content type, routes the request through the
        // string-body path instead of the request-bean or JSON-string path. For that reason the
        // body is set with setStringBody.
        param.setNormal(false);
        param.setmHeaderMap(header);
        param.setContentType(ParamDescription.ContentTypeEnum.BINARY);
        // fastjson serializes the RqZFBean's readable properties into JSON text, and that text
        // becomes the raw body.
        String request = JSON.toJSONString(dataBean);
        param.setStringBody(request);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }


    /**
     * 用byte 的注视发送支付参数
     *
     * @param token
     * @param dataBean
     * @param callback
     */
    public static void getZFBOderInfo(String token, RqZFBean dataBean, RealCallback callback) {
        // This builds the same request shape as getBitCoinOderInfo. Only the ALIPLAY_INFO endpoint
        // part differs.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();

        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.ALIPLAY_INFO));
        param.setNormal(false);
        param.setmHeaderMap(header);
        param.setContentType(ParamDescription.ContentTypeEnum.BINARY);
        String request = JSON.toJSONString(dataBean);
        param.setStringBody(request);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }

    /**
     * This builds the same binary string-body request as the other payment methods, aimed at
     * WEIXIN_PAY.
     */
    public static void getWeiXinOderInfo(String token, RqZFBean dataBean, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();

        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.WEIXIN_PAY));
        param.setNormal(false);
        param.setmHeaderMap(header);
        param.setContentType(ParamDescription.ContentTypeEnum.BINARY);
        String request = JSON.toJSONString(dataBean);
        param.setStringBody(request);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }

    /**
     * This is the last of the four payment-order variants, aimed at PAYPAL_PAY. It has the same
     * header, content type and serialized RqZFBean body.
     */
    public static void getPayPalOderInfo(String token, RqZFBean dataBean, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();
        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.PAYPAL_PAY));
        param.setNormal(false);
        param.setmHeaderMap(header);
        param.setContentType(ParamDescription.ContentTypeEnum.BINARY);
        String request = JSON.toJSONString(dataBean);
        param.setStringBody(request);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);

    }

    /**
     * 查询订单
     *
     * @param token
     * @param url
     * @param callback
     */
    public static void checkOrder(String token, String id, String url, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();
        // The full URL comes from the caller rather than UrlUtil, so one method can query orders
        // at whichever endpoint the caller names.
        param.setmUrl(url);
        // The order id is wrapped into a one-field JSON body. For id "A1" the body is
        // {"orderid":"A1"}.
        String request = "{\"orderid\":\"" + id + "\"}";
        param.setmJsonString(request);
        param.setmHeaderMap(header);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }

    /**
     * 提交本机信息
     *
     * @param json
     * @param callback
     */
    public static void postMobileInfo(String json, RealCallback callback) {
        // The caller's JSON text is sent verbatim as the body, with no token header.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription param = new ParamDescription();
        param.setmJsonString(json);
        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.GET_MOBILE_INFO));
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }

    public static void exchangeCoupon(String token, String code, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();
        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.EXCHANGE_COUPON));
        // The coupon code is escaped through JSON.toJSONString. For code "X9" the body is
        // {"code":"X9"}.
        param.setmJsonString("{\"code\":" + JSON.toJSONString(code) + "}");
        param.setmHeaderMap(header);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }

    public static void fastUse(String token, String id, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();
        // An explicit "/" is inserted before the id here, unlike most id-appending methods in this
        // class. For id "8" the URL is the USER_FAST_USE part followed by "/8".
        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_FAST_USE) + "/" + id);
        param.setmHeaderMap(header);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }

    /**
     * 查询可用的优惠券
     *
     * @param token
     * @param id
     * @param callback
     */
    public static void getUserCoupon(String token, String id, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();
        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_COUPON));
        // The line id selects which coupons apply. For id "9" the body is {"lineid":"9"}.
        param.setmJsonString("{\"lineid\":\"" + id + "\"}");
        param.setmHeaderMap(header);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }

    /**
     * 使用二维码扫描的方法，返回 成功/ 失败信息
     *
     * @param token
     * @param code
     * @param callback
     */
    public static void getQRCoupon(String token, String code, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription param = new ParamDescription();
        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_QRSCAN_COUPON));
        // This uses the same body shape as exchangeCoupon, {"code":...}, with the code
        // JSON-escaped. Only the USER_QRSCAN_COUPON endpoint differs.
        param.setmJsonString("{\"code\":" + JSON.toJSONString(code) + "}");
        param.setmHeaderMap(header);
        param.setMethod(CallMethod.POST);
        sender.doAsyncPost(param, callback);
    }


    /**
     * 基本的版本方法....
     *
     * @param callback
     */
    public static void getVersion(RealCallback callback) {
        // The version check is a plain GET with no token or body.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.APP_VERSION));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * Home page data is fetched anonymously with a GET to HOME_PAGE_V2.
     */
    public static void getHomePageData(RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.HOME_PAGE_V2));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * The destination id is appended directly to the DESTINATION_HOME_PAGE_DATA URL. No token is
     * sent.
     */
    public static void getDestinationHomePageData(String id, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.DESTINATION_HOME_PAGE_DATA) + id);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    public static void getCityGuiderList(String id, String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);

        ParamDescription param = new ParamDescription();
        param.setmHeaderMap(null);
        param.setmHeaderMap(header);
        // The id sits between the POINT_GUIDER_LIST part and a fixed "/v2" suffix. For id "4" the
        // URL is that part followed by "4/v2".
        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.POINT_GUIDER_LIST) + id + "/v2");
        param.setMethod(CallMethod.GET);
        sender.doAsyncGet(param, callback);
    }

    /**
     * RqAllCityList 获取全部城市的接口
     *
     * @param rqAllCityList
     * @param callback
     */
    public static void getAllCityList(RqAllCityList rqAllCityList, RealCallback callback) {

        // The whole filter travels in the RqAllCityList bean, and no token header is added.
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        ParamDescription paramDescription = new ParamDescription();

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.ALL_CITY_LIST));
        paramDescription.setmRequestBean(rqAllCityList);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);

    }

    /**
     * 获取首页可推荐的热门目的地
     *
     * @param callback
     */
    public static void getHotDestination(RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        ParamDescription paramDescription = new ParamDescription();

        // Hot destinations are requested by a GET to HOT_CITYS with no header.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.HOT_CITYS));
        paramDescription.setMethod(CallMethod.GET);

        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 主界面,的活动的跳转
     *
     * @param callback
     */
    public static void getHomeHotRecord(RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        ParamDescription paramDescription = new ParamDescription();

        // Home activity records come from a GET to HOME_HOT_RECODE with no header or body.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.HOME_HOT_RECODE));
        paramDescription.setMethod(CallMethod.GET);

        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 获得V2 的所有的用户实例数据
     *
     * @param token
     * @param callback
     */
    public static void getV2UserInfo(String token, RealCallback callback) {

        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> headMap = new HashMap<>();
        ParamDescription param = new ParamDescription();

        headMap.put(TOKEN_KEY_FOR_REQUEST, token);

        // CHANGE_USER_INFO serves both reading and updating. This GET and getUserInfo read through
        // it, while changeUserInfo sends a POST to the same part.
        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.CHANGE_USER_INFO));
        param.setmHeaderMap(headMap);
        param.setMethod(CallMethod.GET);

        sender.doAsyncGet(param, callback);
    }

    /**
     * 获得 VIP 高级导游
     *
     * @param token
     * @param callback 获得 VIP 高级导游
     */
    public static void getVipGuiders(String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> headMap = new HashMap<>();
        ParamDescription param = new ParamDescription();

        headMap.put(TOKEN_KEY_FOR_REQUEST, token);

        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.VIP_GUIDERS));
        param.setmHeaderMap(headMap);
        // An empty JSON object is sent as the body, so the POST carries a defined, empty payload.
        param.setmJsonString("{}");
        param.setMethod(CallMethod.POST);

        sender.doAsyncPost(param, callback);
    }

    /**
     * 点击统计
     *
     * @param token
     * @param id    关联id
     * @param type  点击的专辑/景点
     * @param callback
     */
    public static void playPoint(String token, String id, String type, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> headMap = new HashMap<>();
        ParamDescription param = new ParamDescription();

        headMap.put(TOKEN_KEY_FOR_REQUEST, token);

        param.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.PLAY_POINT));
        param.setmHeaderMap(headMap);
        // The id and type strings go between quotes as given. For id "15" and type "album" the
        // body is {"relationid":"15","type":"album"}.
        param.setmJsonString("{\"relationid\":\"" + id + "\",\"type\":\"" + type + "\"}");
        param.setMethod(CallMethod.POST);

        sender.doAsyncPost(param, callback);
    }


    /**
     * 此处为用户注册的功能
     *
     * @param rqRegisterAndForgotPW
     * @param callback
     */
    public static void userRegister(RqRegisterAndForgotPW rqRegisterAndForgotPW, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // Registration sends no token. It shares the RqRegisterAndForgotPW bean type with
        // userForgotPassword, and the two differ only in the URL part.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.REGISTER_URL));
        paramDescription.setmRequestBean(rqRegisterAndForgotPW);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);

    }

    /**
     * 修改设置
     * @param token
     * @param updateUserInfoBean
     * @param callback
     */
    public static void updateUserInfo(String token, UpdateUserInfoBean updateUserInfoBean, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        // The settings update sends the token header and the UpdateUserInfoBean to
        // UPDATE_USER_INFO.
        paramDescription.setmHeaderMap(header);
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.UPDATE_USER_INFO));
        paramDescription.setmRequestBean(updateUserInfoBean);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * Phone verification follows the same pattern as updateUserInfo: token header, bean body,
     * POST. Only the AUTHENTICATION_PHONE_BEAN endpoint differs.
     */
    public static void authenticationPhone(String token, AuthenticationPhoneBean authenticationPhoneBean, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmHeaderMap(header);
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.AUTHENTICATION_PHONE_BEAN));
        paramDescription.setmRequestBean(authenticationPhoneBean);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription,callback);

    }

    /**
     * 判断是否需要验证码登陆
     *
     * @param callback
     */
    public static void getCheckCodePassword(String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmHeaderMap(header);
        // Only the token identifies the user here; no bean or JSON string is attached to this
        // POST.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.CHECK_CODE_PASSWORD));
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 取得验证码
     *
     * @param rqCheckCode
     * @param callback
     */
    public static void getCheckCode(RqCheckCode rqCheckCode, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.CHECK_CODE));
        // Requesting a verification code sends no token. The RqCheckCode bean is the whole
        // payload.
        paramDescription.setmRequestBean(rqCheckCode);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 用户登陆的网络请求
     *
     * @param rqUserLogin
     * @param callback
     */
    public static void userLogin(RqUserLogin rqUserLogin, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_LOGIN));
        // Login sends the credentials bean with no token header.
        paramDescription.setmRequestBean(rqUserLogin);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * Logging out posts to USER_OUT with the current token as the only data.
     */
    public static void outLogin(String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_OUT));
        paramDescription.setmHeaderMap(header);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 忘记密码
     */
    public static void userForgotPassword(RqRegisterAndForgotPW rqForgotPW, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The same bean type as registration is posted, this time to USER_FORGOT_PASSWORD.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_FORGOT_PASSWORD));
        paramDescription.setmRequestBean(rqForgotPW);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 更换用户头像,以文件形式上传
     *
     * @param imagePath
     * @param callback
     */
    public static void userHeaderImage(String imagePath, String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);

        // The body map is a raw two-level map. The outer key is ContentTypeEnum.FILE, and its
        // value maps form field names to local file paths.
        HashMap bodyMap = new HashMap<>();
        HashMap<String, String> bodyMapInner = new HashMap<>();

        // The image path is registered under the field name "head". Changing that name changes the
        // form field the file is sent as.
        bodyMapInner.put("head", imagePath);
        bodyMap.put(ParamDescription.ContentTypeEnum.FILE, bodyMapInner);

        ParamDescription paramDescription = new ParamDescription();

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.USER_HEADIMG));
        paramDescription.setmHeaderMap(headMap);
        // 定义请求内容
        paramDescription.setmBodyMap(bodyMap);
        // 设置请求非 normal
        paramDescription.setNormal(false);
        // 设置请求方式为Post
        paramDescription.setMethod(CallMethod.POST);

        // The description combines the file body map with setNormal(false), unlike bean or JSON
        // requests that use the normal path.
        sender.doAsyncPost(paramDescription, callback);

    }

    /**
     * 更新用户信息
     *
     * @param realName
     * @param callback
     */
    public static void changeUserInfo(String token, String realName, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);

        ParamDescription paramDescription = new ParamDescription();

        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.CHANGE_USER_INFO));
        // The real name is escaped through JSON.toJSONString. For realName "Ann" the body is
        // {"realname":"Ann"}.
        paramDescription.setmJsonString("{\"realname\":" + JSON.toJSONString(realName) + "}");
        paramDescription.setmHeaderMap(headMap);
        paramDescription.setMethod(CallMethod.POST);

        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 获得充值列表
     *
     * @param token
     * @param callback
     */
    public static void getRechargeList(String token, RealCallback callback) {
        // The header map is built before the sender is created. Nothing reads it until the
        // description is filled, so this order has no effect.
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.GET_RECHARGE_LIST));
        paramDescription.setmHeaderMap(headMap);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }


    /**
     * 通过验证码修改密码
     *
     * @param encode
     * @param password
     * @param callback
     */
    public static void changeUserPwd(String token, String encode, String password, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        ParamDescription paramDescription = new ParamDescription();
        // Both values are JSON-escaped. For encode "1234" and password "pw" the body is
        // {"encode":"1234","password":"pw"}.
        String bodyStr = "{\"encode\":" + JSON.toJSONString(encode) + ",\"password\":" + JSON.toJSONString(password) + "}";
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.CHANGE_USER_PWD));
        paramDescription.setmJsonString(bodyStr);
        paramDescription.setmHeaderMap(headMap);
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 获得V2 的特定的景点的 数据
     *
     * @param scenicId
     * @param callback
     */
    public static void getAPScenicRecordData(String scenicId, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The scenic id is placed by UrlUtil.getApRecordSetPart rather than by appending to a
        // BizUrlPart.
        paramDescription.setmUrl(UrlUtil.getApRecordSetPart(scenicId));
        // The request bean is explicitly null, so this GET carries only its URL.
        paramDescription.setmRequestBean(null);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 获得绑定的key
     *
     * @param callback
     */
    public static void getBindKey(RealCallback callback) {
        HashMap<String, String> headMap = new HashMap<>();


        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.FANYI_KEY));
        // An empty header map is attached, so this request sends no token and no extra header.
        paramDescription.setmHeaderMap(headMap);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 获得商家
     */
    public static void getBusinessShop(String id, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The shop id is appended directly to the BUSINESS_SHOP URL. No token is sent.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.BUSINESS_SHOP) + id);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }


    /**
     * 获得商家餐馆
     *
     * @param id
     * @param callback
     */
    public static void getBusinessResturant(String id, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // This mirrors getBusinessShop, using the BUSINESS_RESTURANT part.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.BUSINESS_RESTURANT) + id);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 获得UserInfo
     */
    public static void getUserInfo(String token, RealCallback callback) {
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(TOKEN_KEY_FOR_REQUEST, token);
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();

        ParamDescription paramDescription = new ParamDescription();
        // This sends a request identical to getV2UserInfo: token header and a GET to
        // CHANGE_USER_INFO.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.CHANGE_USER_INFO));
        paramDescription.setmHeaderMap(headMap);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 获得线路的详细数据
     *
     * @param lineId
     * @param token
     * @param callback
     */
    public static void getLineDetailData(String lineId, String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The header is added only for a non-null token, so line details can load without a
        // signed-in user.
        if (token != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put(TOKEN_KEY_FOR_REQUEST, token);
            paramDescription.setmHeaderMap(header);
        }
        // The line id is placed by UrlUtil.getLineDetailUrl, and the request bean is explicitly
        // null.
        paramDescription.setmUrl(UrlUtil.getLineDetailUrl(lineId));
        paramDescription.setmRequestBean(null);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }


    /**
     * 获得套餐列表
     *
     * @param lineId
     */
    public static void getTicketList(String lineId, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The line id is appended directly to the TICKET_LIST URL, with no token.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.TICKET_LIST) + lineId);
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }

    /**
     * 用POST的方式,获得Page形式的套餐将表
     * 套餐列表
     */
    public static void getMyTicketList(String token, PageRequest rqMyLine, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // Paging for the user's tickets travels in the PageRequest bean, and the token header is
        // required.
        paramDescription.setmRequestBean(rqMyLine);
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.MY_TICKET_LIST));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 用POST的方式,获得Page形式的我的订单数据的列表
     * 我的订单列表
     */
    public static void getMyOrders(int pageNo, int pageSize, String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // The int page values become strings for the bean. For pageNo 2 and pageSize 20 the bean
        // holds "2" and "20".
        paramDescription.setmRequestBean(new MyOrdersRequestBean(pageNo + "", pageSize + ""));
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.MY_ORDERS));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 用POST的方式,获得Page形式的我的订单数据的列表
     */
    public static void getMyOrdersV2(String type, String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // Paging is fixed at page "0" with size "999", so one request asks for up to 999 orders of
        // the given type. The JSON body holds the three keys pageno, pagesize and type.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pageno", "0");
        hashMap.put("pagesize", "999");
        hashMap.put("type", type);
        JSON.toJSONString(hashMap);
        paramDescription.setmJsonString(JSON.toJSONString(hashMap));
        // getV2IDRelatedUrl is called with null for both id and suffix, so only the MY_ORDERS part
        // is used.
        paramDescription.setmUrl(UrlUtil.getV2IDRelatedUrl(null, UrlUtil.BizUrlPart.MY_ORDERS.part, null));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }


    /**
     * 给出评价
     *
     * @param avg
     * @param callback
     */
    public static void ratingLine(String lineId, float avg, String comment, String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // The cast truncates the float rating toward zero, so 4.7 is sent as 4 and 3.2 as 3.
        paramDescription.setmRequestBean(new GradeBean(lineId, (int) avg, comment));
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.LINE_GRADE));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * 获得我的收藏
     *
     * @param token
     */
    public static void getMyCollection(String token, RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // The user's collection is fetched with the token header and no body.
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.MY_COLLECTION));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncPost(paramDescription, callback);
    }

    /**
     * This GET goes to a URL supplied by the caller, with no header or body. It returns the
     * Response from doSyncGet instead of using a callback. The caller owns that okhttp3 Response
     * and, as OkHttp requires, must close it.
     */
    public static Response getGoogleRoutePlanResult(String url) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setMethod(CallMethod.GET);
        paramDescription.setmUrl(url);
        return sender.doSyncGet(paramDescription);
    }


    /**
     * 查看线路的问题
     */
    public static void getViewQuestions(String lineId, String token, RealCallback realCallback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // The line id is wrapped in a ViewQuestionsRequestBean, and the token header is required.
        paramDescription.setmRequestBean(new ViewQuestionsRequestBean(lineId));
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.VIEW_QUESTIONS));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, realCallback);
    }

    /**
     * 我的问题
     */
    public static void getMyQuestions(String token, RealCallback realCallback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // An empty JSON object is sent, so the token alone determines whose questions come back.
        paramDescription.setmJsonString("{}");
        paramDescription.setmUrl(UrlUtil.getBizUrl(UrlUtil.BizUrlPart.MY_QUESTIONS));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, realCallback);

    }

    /**
     * 所有评论
     *
     * @param lineId
     * @param token
     * @param realCallback
     */
    public static void getLineAllComments(String lineId, String token, RealCallback realCallback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        paramDescription.setmJsonString("{}");
        // The line id and the COMMENTS part are combined into the path by
        // UrlUtil.getLineRelatedUrl. The body is an empty JSON object.
        paramDescription.setmUrl(UrlUtil.getLineRelatedUrl(lineId, UrlUtil.BizUrlPart.COMMENTS));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, realCallback);

    }

    /**
     * 将问答的已读状态发送给服务器
     *
     * @param id
     * @param token
     * @param realCallback
     */
    public static void sendQAReadStatus(int id, String token, RealCallback realCallback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // The int id is used twice: once inside the QAReadStatusRequestBean and once in the path
        // through getQARelatedUrl.
        paramDescription.setmRequestBean(new QAReadStatusRequestBean(id));
        paramDescription.setmUrl(UrlUtil.getQARelatedUrl(id, UrlUtil.BizUrlPart.QA_IS_READ));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, realCallback);
    }

    /**
     * 获得所有评论的相册！
     *
     * @param id
     * @param token
     * @param realCallback
     */
    public static void getAllCommentsAlbum(String id, String token, int pageno, int pagesize, RealCallback realCallback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // MyOrdersRequestBean is reused here only as a paging carrier. For pageno 1 and pagesize
        // 30 it holds "1" and "30".
        paramDescription.setmRequestBean(new MyOrdersRequestBean(pageno + "", pagesize + ""));
        // The album id sits between the ALL_COMMENT_ALBUM_PREFIX and ALL_COMMENT_ALBUM_POSTFIX
        // parts, as built by getV2IDRelatedUrl.
        paramDescription.setmUrl(UrlUtil.getV2IDRelatedUrl(id, UrlUtil.BizUrlPart.ALL_COMMENT_ALBUM_PREFIX.part, UrlUtil.BizUrlPart.ALL_COMMENT_ALBUM_POSTFIX.part));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, realCallback);
    }

    /**
     * 获得套餐的 详细数据的地方
     */

    public static void getTicketDetails(String id, RealCallback realCallback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The ticket id is placed after the TICKET_DETAILS part, with no suffix and no token.
        paramDescription.setmUrl(UrlUtil.getV2IDRelatedUrl(id, UrlUtil.BizUrlPart.TICKET_DETAILS.part, null));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, realCallback);
    }

    /**
     * 获得用户的所有的游客的数据
     *
     * @param token        Toke
     * @param realCallback 回调
     */

    public static void getTourists(String token, RealCallback realCallback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        // Both the id and the suffix are null, so the URL is the GET_ALL_TOURISTS part alone. The
        // token identifies the user.
        paramDescription.setmUrl(UrlUtil.getV2IDRelatedUrl(null, UrlUtil.BizUrlPart.GET_ALL_TOURISTS.part, null));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, realCallback);
    }

    /**
     * 提交套餐支付订单
     *
     * @param bean
     * @param id
     * @param aliPayCallBack
     */
    public static void getTicketPayOder(String token, String id, RequestBean bean, RealCallback aliPayCallBack) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        HashMap<String, String> header = new HashMap<>();
        header.put(TOKEN_KEY_FOR_REQUEST, token);
        paramDescription.setmHeaderMap(header);
        paramDescription.setmRequestBean(bean);
        // The ticket id goes into the path after PAY_ORDER, and the RequestBean carries the order
        // details.
        paramDescription.setmUrl(UrlUtil.getV2IDRelatedUrl(id, UrlUtil.BizUrlPart.PAY_ORDER.part, null));
        paramDescription.setMethod(CallMethod.POST);
        sender.doAsyncPost(paramDescription, aliPayCallBack);
    }

    /**
     * 获得订单详情
     */
    public static void getTicketOderDetails(String id, RealCallback aliPayCallBack) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        paramDescription.setmJsonString("{}");
        // The order id is placed after the TICKET_ORDER_DETAIL part, and no token header is
        // attached.
        paramDescription.setmUrl(UrlUtil.getV2IDRelatedUrl(id, UrlUtil.BizUrlPart.TICKET_ORDER_DETAIL.part, null));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, aliPayCallBack);
    }


    /**
     * 统计专辑收听次数
     * @param id
     * @param callback
     */
    public static void countAlbumListenTimes(String id,  RealCallback callback) {
        Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> sender = getSender();
        ParamDescription paramDescription = new ParamDescription();
        // The listen count is recorded by a GET to the album id's LISTEN_TIME_COUNTER_ALBUM URL,
        // with no header or body.
        paramDescription.setmUrl(UrlUtil.getV2IDRelatedUrl(id,UrlUtil.BizUrlPart.LISTEN_TIME_COUNTER_ALBUM.part,null));
        paramDescription.setMethod(CallMethod.GET);
        sender.doAsyncGet(paramDescription, callback);
    }


    /**
     * A new Sender and a new OkHttpNormalRequest are built on each call around the client from
     * OkHttpUtils.getInstance(). This class therefore caches no sender of its own, and each
     * request method works on a separate instance.
     */
    public static Sender<Response, RealCallback, OkHttpNormalRequest<RealCallback>> getSender() {
        return new Sender<>(new OkHttpNormalRequest<RealCallback>(OkHttpUtils.getInstance()));
    }


}
