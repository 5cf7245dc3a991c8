/*
 * Builds server endpoint URLs by joining a base address, a fixed services path and an endpoint
 * fragment, and defines int codes that label each kind of request. getBizUrl is the core join. The
 * id helpers insert a resource segment such as "city/<id>" before the fragment, getV2IDRelatedUrl
 * works under the v2 services path with its own case rules, and getBizUrlGET adds a query string.
 * The bases are mutable statics read on each call, so reassigning them changes every URL built
 * afterwards.
 */
package com.gallerix.lfg.old.networkutil.basehttp;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class UrlUtil {
    /**
     * Taken from the lfg.server system property when the class loads, with the built-in default as
     * fallback. It is joined straight to BASE_PART with no separator added, so a value without a
     * trailing slash fuses the host with the services path.
     */
    public static  String URL_BASE = System.getProperty("lfg.server", "https://www.travelapp.example/");
    public static  String H5_URL_BASE = "http://h5.travelapp.example";

    /**
     * Both prefixes end in a slash and have none in front, so the base before them needs a
     * trailing slash and a fragment after them adds a doubled slash if it starts with one.
     */
    public static final String BASE_PART = "tourist/services/";
    public static final String BASE_PART_V2 = "tourist/services/v2/";
    public static final String BASE_URL_IMG = "http://abc.com";


    /**
     * 新版接口使用
     * 获取当前城市景点数据 地图界面 景点数据
     **/
    public static final int MAP_CITY_SCENIC = 0;

    /**
     * 选择城市列表的数据
     **/
    public static final int MAIN_CITY_INFO = 1;

    /**
     * Request codes are distinct ints from 0 to 63, so a new request needs an unused value,
     * because two equal codes cannot be told apart.
     */
    public static final int SCENIC_LIST_INFO_REFRESH = 2;
    public static final int SCENIC_LIST_INFO_LOAD = 3;

    // 全部数据 包括当前城市
    public static final int CITY_LIST = 4;
    public static final int GUIDER_LIST_REFRESH = 5;

    /***
     * 版本数据
     **/
    public static final int MAIN_APP_VERSION = 6;
    public static final int ALL_CITY_LIST = 7;


    /*** 注册相关数据请求 ***/
    public static final int USER_REGISTER = 8;
    public static final int CHECK_CODE = 9;

    /*** 登录相关 ***/
    public static final int USER_LOGIN = 10;
    public static final int USER_OUT_LOGIN = 11;
    public static final int USER_FORGOT_PASSWORD = 12;
    // 切换城市
    public static final int MAIN_CHANGE_CITY = 13;

    /*** 景点相关降点导游列表 ***/
    public static final int POINT_GUIDER_LIST = 14;
    public static final int CITY_GUIDER_EXPLAIN = 15;

    /* 初始化  个人中心  *****/
    public static final int USER_COLLECTION = 16;
    public static final int USER_HEADER_IMAGE = 17;
    public static final int CITY_GUIDER_DATA = 18;
    //向服务器发送支付信息
    public static final int PAY_ALIPLAY = 19;
    /***参数错误**/
    public static final  int PAY_DATA_ERROR = -2;
    /**
     * Negative, so it cannot collide with any request code, since those are all zero or above.
     */
    public static final  int DATA_ERROR = -1;


    /*** 检查订单是否支付成功  ***/
    public static final int CHECK_ORDER = 20;
    public static final int CITY_LINE_DETAIL = 21;

    public static final int USER_COUPON = 22;
    public static final int USER_LINK_CUSTOM = 23;
    public static final int USER_FEED_BACK = 24;
    public static final int GET_QRSCAN_COUPON = 25;
    public static final int EXCHANGE_COUPON = 26;
    //积分兑换错误
    public static final int EXCHANGE_COUPON_ERROR = 27;
    public static final int RATING_LINE = 28;
    public static final int GET_STRATEGY = 29;
    public static final int BOUGHT_INFO = 30;

    /***
     * ask the guider
     **/
    public static final int ASK_GUIDER = 31;

    /*** 签购买  ***/
    public static final int SIGN_GUIDER = 32;

    /* 个人信息请求 */
    public static final int USER_DETAIL_INFO = 33;

    /*** 立即使用 ***/
    public static final int USER_FAST_USE = 34;

    /*** user line info  ***/
    public static final int USER_LINE_INFO = 35;
    /* 七牛头像内容 */
    public static final int QINIU_TOKEN = 36;
    public static final int HOME_PAGE_V2 = 37;


    public static final int DESTINATION_HOME_PAGE_DATA = 38;
    public static final int USER_INFO_V2 = 39;
    public static final int HOME_HOT_RECORD = 40;


    /*** 热门目的地   ***/
    public static final int HOT_DESTINATION = 41;

    /*** 验证手机号码 ***/
    public static final int AUTHENTICATION_PHONE_BEAN = 42;

    /** 游客 获得购买商品订单   ***/
    public static final int PAY_PRO_ORDER = 43;




    /*** 修改用户密码  ***/
    public static final int CHANGE_USER_PWD = 44;

    public static final int GET_RECHARGE_LIST = 45;
    public static final int DATA_LOAD_MORE = 46;
    /**
     * 金币购买接口
     ***/
    public static final int COIN_PAY = 47;

    /**
     * 获取两个 钱包 乐园 消息接口消费接口
     ***/
    public static final int PAGE_CONSUM = 48;
    public static final int PAGE_MESSAGE = 49;

    /*** 首页搜索请求  ***/
    public static final int HOME_SEARCH = 50;


    public static final int HOME_MORE_ALBUM = 51;

    /**
     * 专线打赏信息
     **/
    public static final int LINE_REWARD_INFO = 52;
    public static final int LINE_REWARD = 53;

    /**
     * 专属打赏列表
     ***/
    public static final int REWARD_LIST = 54;

    /*** 我的收藏列表  ***/
    public static final int V2_MY_FAVOUR = 55;


    /* 门票列表   ***/
    public static final int TICKET_LIST = 56;


    /** 我的门票列表   ***/
    public static final int MY_TICKET_LIST = 57;

    public static final int MY_FANYI = 58;

    /**
     * 汇率列表
     **/
    public static final int FOREX_LIST = 59;


    /**
     * HTTP GET REQUEST 获取必应 翻译请求
     **/
    public static final int FANYI_KEY = 60;

    /** 获取所有餐厅商户列表  ***/
    public static final int ALL_MERCHANT_LIST = 61;
    /**
     * 商户餐厅列表
     **/
    public static final int BUSINESS_RESTURANT = 62;
    public static final int BUSINESS_SHOP = 63;


    /**
     * Concatenates URL_BASE, BASE_PART and the fragment verbatim. For CITY_LIST the result is
     * URL_BASE followed by "tourist/services/allcities". A null part throws NullPointerException
     * when part.part is read.
     */
    public static  String getBizUrl(BizUrlPart part) {

        String target = new StringBuilder()
                .append(URL_BASE)
                .append(BASE_PART)
                .append(part.part)
                .toString();

        return target;
    }

    /**
     * Inserts "city/<id>" between the services path and the fragment with no separator, so a
     * fragment needs its own leading slash. Id "42" with CITY_MAP_SCENIC gives
     * ".../tourist/services/city/42/views/v13". A null part or an empty fragment yields just the
     * city path, and a null id becomes the text "null".
     */
    public static  String getCityRelatedUrl(String id, BizUrlPart part) {

        String idRelatedUrl = "city/" + id;
        String target;
        if (part == null || part.part == null || part.part.length() == 0) {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART)
                    .append(idRelatedUrl)
                    .toString();
        } else {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART)
                    .append(idRelatedUrl)
                    .append(part.part)
                    .toString();
        }

        return target;
    }

    /**
     * Same construction as getCityRelatedUrl with a "guider/<id>" segment. Id "7" with
     * GUIDER_EXPLAIN gives ".../tourist/services/guider/7/views".
     */
    public static  String getGuiderRelatedUrl(String id, BizUrlPart part) {

        String idRelatedUrl = "guider/" + id;
        String target;
        if (part == null || part.part == null || part.part.length() == 0) {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART)
                    .append(idRelatedUrl)
                    .toString();
        } else {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART)
                    .append(idRelatedUrl)
                    .append(part.part)
                    .toString();
        }

        return target;
    }

    /**
     * Fragments are appended verbatim by the helpers. Those with a leading slash fit after an id
     * segment, and those with a trailing slash expect an id or more text after them. Several
     * constants share one string, so they build identical URLs: UPDATE_USER_INFO and
     * CHANGE_USER_INFO, LINE_DETAIL and LINEINFO, and ALL_BUSINESS and DESTINATION_HOME_PAGE_DATA.
     */
    public enum BizUrlPart {
        CITY_VIEWS("homepage/geo"),
        CITY_MAP_SCENIC("/views/v13"),
        GUIDER_PAGE_DATA("v2/guider/"),
        CITY_MAP_SCENIC_V2("/views/v2"),
        GUIDER_LIST("/guiders"),
        MY_CONSUMS("v2/myconsumes"),
        MY_MESSAGE("v2/mymessages"),

        HOME_SEARCH("v2/homepage/search"),
        USER_FEEDBACK("/advice"),
        PAY_PRO_ORDER("v2/preorder"),
        CITY_LIST("allcities"),
        ALL_BUSINESS("v2/city/"),
        CITY_GUIDER_LIST("/lines"),
        APP_VERSION("/version"),

        ALL_CITY_LIST("country/alllist"),
        VIP_GUIDERS("vipguiders"),

        REGISTER_URL("tourist"),
        CHECK_CODE("v2/sendcode"),
        CHECK_CODE_PASSWORD("v2/sendcode2"),
        UPDATE_USER_INFO("v2/tourist/userinfo"),
        AUTHENTICATION_PHONE_BEAN("v2/tourist/mobile"),

        USER_LOGIN("tourist/login"),
        USER_OUT("logout"),
        USER_FORGOT_PASSWORD("userpass"),

        RECORDSET_AP("recordset/"),
        PLAY_POINT("clickcount/add"),

        CHANGE_USER_INFO("v2/tourist/userinfo"),
        FANYI_KEY("/bingkey"),
        BUSINESS_SHOP("v2/business/shop/"),
        BUSINESS_RESTURANT("v2/business/restaurant/"),
        GET_RECHARGE_LIST("v2/paylist"),
        CHANGE_USER_PWD("v2/tourist/password"),

        POINT_GUIDER_LIST("viewandguides/"),
        GUIDER_EXPLAIN("/views"),
        USER_OTHER_REGISTER("/tourist3rd"),
        USER_COLLECTION("/favour"),
        USER_COUPON("v2/mycoupons"),
        USER_QRSCAN_COUPON("v2/homepage/qrscan"),
        USER_FAST_USE("usecoupon"),
        EXCHANGE_COUPON("/redeem/v2"),
        USER_HEADIMG("/headimg"),

        BITCOIN_INFO("v2/pay/bitcoin"),
        ALIPLAY_INFO("v2/pay/alipay"),
        WEIXIN_PAY("v2/pay/wechat"),
        PAYPAL_PAY("v2/pay/paypal"),

        COIN_CHECK("v2/pay/bitcoin/check"),
        TICKET_LIST("v2/ticketlist/"),
        MY_TICKET_LIST("v2/mytickets"),
        PAYPAL_CHECK("v2/pay/paypal/check"),
        WEIXIN_CHECK("v2/pay/wechat/check"),
        ALIPLAY_CHECK("v2/pay/alipay/check"),
        LINE_DETAIL("lineinfo/"),
        BOUGHT_INFO("hasbought/"),
        MY_ORDERS("myorders"),
        FOREX_LIST("v2/homepage/forex"),
        LINE_GRADE("grade"),
        MY_COLLECTION("v2/myfavour/guider"),
        GET_MOBILE_INFO("/behavior/da"),
        GOOGLE_IAB_ORDER("v2/pay/google"),
        GOOGLE_IAB_CHECK("v2/pay/google/check"),
        GET_STRATEGY("strategy/page?"),
        ASK_GUIDER("qa/add"),
        WRITE_REVIEWS("/grade"),
        MY_QUESTIONS("qa/page/myqa"),
        VIEW_QUESTIONS("qa/page/lineqa"),
        QA_IS_READ("isread"),
        COMMENTS("/comments"),

        REWARD_LIST("v2/rewardlist/"),
        V2_MY_FAVOUR("v2/myfavour/"),
        LINEINFO("lineinfo/"),
        MORE_HOT_ALBUM("v2/homepage/albums"),
        SPECIAL_REWARD_INFO("v2/reward/"),
        SPECIAL_REWARD("v2/reward"),
        HOME_PAGE_V2("v2/homepage"),
        DESTINATION_HOME_PAGE_DATA("v2/city/"),
        HOME_HOT_RECODE("v2/homepage/customlines"),
        HOT_CITYS("v2/homepage/cities"),
        QINIU_TOKEN("qiniu/token"),
        ALBUM_COMMENT("v2/comment"),
        ALL_COMMENT_ALBUM_PREFIX("alumb/"),
        ALL_COMMENT_ALBUM_POSTFIX("/comments"),
        TICKET_DETAILS("ticket/"),
        ADD_TOURISTS("visitor"),
        GET_ALL_TOURISTS("visitors"),
        PAY_ORDER("pay/"),
        TICKET_ORDER_DETAIL("ticketorder/"),
        LISTEN_TIME_COUNTER_ALBUM("alumbnode/");

        /**
         * Public and non-final, so assigning it changes the fragment for every later URL built
         * from that constant.
         */
        public String part;

        BizUrlPart(String part) {
            this.part = part;
        }
    }

    /**
     * Takes an int id and ends the segment with a slash, so fragments without a leading slash fit.
     * Id 7 with QA_IS_READ gives ".../tourist/services/qa/7/isread", and a null part gives
     * ".../qa/7/".
     */
    public static  String getQARelatedUrl(int id, BizUrlPart part) {
        String idRelatedUrl = "qa/" + String.valueOf(id) + "/";
        String target;
        if (part == null || part.part == null || part.part.length() == 0) {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART)
                    .append(idRelatedUrl)
                    .toString();
        } else {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART)
                    .append(idRelatedUrl)
                    .append(part.part)
                    .toString();
        }
        return target;
    }

    /**
     * Same pattern with a "line/<id>" segment and no trailing slash. Id "3" with COMMENTS gives
     * ".../tourist/services/line/3/comments".
     */
    public static  String getLineRelatedUrl(String id, BizUrlPart part) {

        String idRelatedUrl = "line/" + id;
        String target;
        if (part == null || part.part == null || part.part.length() == 0) {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART)
                    .append(idRelatedUrl)
                    .toString();
        } else {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART)
                    .append(idRelatedUrl)
                    .append(part.part)
                    .toString();
        }

        return target;
    }

    /**
     * Builds under BASE_PART_V2 from raw strings and takes the first case that matches.
     * TextUtils.isEmpty treats null and "" alike. With part empty, id "12" and filter "/lines",
     * the first case gives ".../tourist/services/v2/12/lines".
     */
    public static  String getV2IDRelatedUrl(String id, String part, String filter) {
        String target = "";
        // Cases are tested in order, so an earlier one wins. Part "x", id "" and filter "" match
        // the second case, because "" is non-null, giving ".../v2/x".
        if (TextUtils.isEmpty(part) && id != null && filter != null) {
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART_V2)
                    .append(id)
                    .append(filter)
                    .toString();
        } else if (TextUtils.isEmpty(id) && part != null && filter != null) {
            // Id empty: part then filter, so part "myfavour/" with filter "guider" gives
            // ".../v2/myfavour/guider".
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART_V2)
                    .append(part)
                    .append(filter)
                    .toString();
        } else if (TextUtils.isEmpty(filter) && part != null && id != null) {
            // Filter empty: part then id, so part "rewardlist/" with id "9" gives
            // ".../v2/rewardlist/9".
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART_V2)
                    .append(part)
                    .append(id)
                    .toString();
        } else if (!TextUtils.isEmpty(part) && TextUtils.isEmpty(filter) && TextUtils.isEmpty(id)) {
            // Reached only when both id and filter are null. An empty string in either is caught
            // by the second or third case, and both of those give this same URL.
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART_V2)
                    .append(part)
                    .toString();
        } else if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(filter) && !TextUtils.isEmpty(id)) {
            // All three non-empty are joined as part, id, filter, so "city/", "5" and "/tickets"
            // give ".../v2/city/5/tickets".
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART_V2)
                    .append(part)
                    .append(id)
                    .append(filter)
                    .toString();
        } else {
            // Any other mix falls back to the bare v2 root. For example, id "1" with part and
            // filter both null ends here.
            target = new StringBuilder()
                    .append(URL_BASE)
                    .append(BASE_PART_V2)
                    .toString();
        }
        return target;
    }

    /**
     * Joins two segments with a slash after "recordset/", so "a1" and "p2" give
     * ".../tourist/services/recordset/a1/p2".
     */
    @Deprecated
    public static  String getAPRecordSetPart(String a, String p) {
        return getBizUrl(BizUrlPart.RECORDSET_AP) + a + "/" + p;
    }

    /**
     * Single-segment form: the id follows "recordset/" directly, with nothing added between them.
     */
    public static  String getApRecordSetPart(String id) {
        return getBizUrl(BizUrlPart.RECORDSET_AP) + id;
    }

    /**
     * Appends the line id to "lineinfo/", so "3" gives ".../tourist/services/lineinfo/3".
     */
    public static  String getLineDetailUrl(String lineId) {
        return getBizUrl(BizUrlPart.LINE_DETAIL) + lineId;
    }

    public static  String getBizUrlGET(BizUrlPart part, Map<String, String> params) {

        String target = getBizUrl(part);
        // Null or empty params return the bare endpoint from getBizUrl with no "?".
        if (params == null || params.size() == 0) {
            return target;
        } else {

            // 第一个参数用"?"，其后用"&"连接
            String separator = "?";
            // Values are URL-encoded (keys are not), and order follows the map's iteration order.
            // {"page":"1","size":"20"} gives "?page=1&size=20" for an ordered map.
            for (String k : params.keySet()) {

                target = target + separator + k + "=" + Uri.encode(params.get(k));
                separator = "&";
            }
        }

        return target;
    }




}
