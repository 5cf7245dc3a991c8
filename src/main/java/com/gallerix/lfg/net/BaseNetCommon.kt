/*
 * String keys naming page or request kinds, grouped by module: version info, city list, feedback,
 * user account actions, home data, line and scenic details, payment pre-orders and payment checks
 * per channel, and message records. Each value is its constant's name in lower case.
 */
package com.gallerix.lfg.net

/**
 * Only the companion object has content, so the keys are read as BaseNetCommon.NAME without
 * creating an instance.
 */
class BaseNetCommon {

    companion object {
        const val PAGE_DATA_VERSION_INFO = "page_data_version_info"  //版本信息

        const val PAGE_DATA_SELECT_CITY = "page_data_select_city"   //地市

        const val PAGE_DATA_FEEDBACK = "page_data_feedback"  //意见反馈

        //用户模块
        const val PAGE_USER_LOGIN = "page_user_login"  //登录
        /**
         * The three code requests below (login, bind phone, password change) have separate keys so
         * that each result can be told apart.
         */
        const val PAGE_USER_SEND_CODE = "page_user_send_code"   //发送验证码
        const val PAGE_USER_DETAIL_INFO = "page_user_detail_info"   //用户详细信息
        const val PAGE_USER_HEADER_UPLOAD = "page_user_header_upload"   //上传头像
        const val PAGE_USER_UPDATE_INFO = "page_user_update_info"   //用户信息修改
        const val PAGE_USER_GET_BIND_PHONE_CODE = "page_user_get_bind_phone_code"   // 用户信息绑定手机号码  获取验证码
        const val PAGE_USER_PHONE_BIND = "page_user_phone_bind"   //绑定手机号码
        const val PAGE_USER_CHANGE_PWD = "page_user_change_pwd"   // 用户修改密码
        const val PAGE_USER_PWD_CODE = "page_user_pwd_code"   // 用户修改密码获取验证码


        //首页数据
        const val PAGE_HOME_DATA = "page_home_data"

        //行程详情
        const val PAGE_HOME_LINE_DETAIL = "page_home_line_detail"
        //景点详情
        const val PAGE_LINE_DETAIL = "page_line_detail"

        //支付---wechat
        const val PAGE_PRE_ORDER_WECHAT = "page_pre_order_wechat"
        //支付---alipay
        const val PAGE_PRE_ORDER_ALIPAY = "page_pre_order_alipay"
        //支付---paypal
        const val PAGE_PRE_ORDER_PAYPAL = "page_pre_order_paypal"

        //支付查询---wechat
        const val PAGE_PRE_ORDER_WECHAT_CHECK = "page_pre_order_wechat_check"
        //支付查询---alipay
        const val PAGE_PRE_ORDER_ALIPAY_CHECK = "page_pre_order_alipay_check"
        //支付查询---paypal
        const val PAGE_PRE_ORDER_PAYPAL_CHECK = "page_pre_order_paypal_check"

        //查看所有留言记录
        const val PAGE_DETAIL_CHECK_ALL_RECORD = "page_detail_check_all_record"


    }



}
