/*
 * Retrofit description of the server endpoints. Every call returns Observable<BaseBean<String>>,
 * and proxies are created in BaseProviderFactory. Every path is relative to BASE_URL and repeats
 * the "tourist/services/" prefix itself. Request bodies arrive as ready-built RequestBody objects,
 * so the caller chooses their content type.
 */
package com.gallerix.lfg.net

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Some paths are shared. "v2/tourist/userinfo" is read with GET and updated with POST.
 * "v2/sendcode" serves both userSendCode and sendBindPhoneCheckCode. sendPwdCheckCode posts with
 * no body. getPayOrder and orderCheck put the payment type into the URL as a path segment.
 */
interface IBaseProvider {

    //获取用户信息
    @GET("tourist/services/v2/tourist/userinfo")
    fun getUserDetail() :Observable<BaseBean<String>>

    //修改用户信息
    @POST("tourist/services/v2/tourist/userinfo")
    fun updateUserInfo(@Body requestBody: RequestBody) :Observable<BaseBean<String>>


    //用户登录模块请求

    //密码登录
    @POST("tourist/services/tourist/login")
    fun userPwdLogin(@Body requestBody: RequestBody) :Observable<BaseBean<String>>

    //快捷登录
    @POST("tourist/services/v2/quicklogin")
    fun userFastLogin(@Body requestBody: RequestBody) :Observable<BaseBean<String>>

    //第三方登录
    @POST("tourist/services/tourist3rd")
    fun userOtherLogin(@Body requestBody: RequestBody) :Observable<BaseBean<String>>

    //发送验证码
    @POST("tourist/services/v2/sendcode")
    fun userSendCode(@Body requestBody: RequestBody) :Observable<BaseBean<String>>

    //上传头像
    @Multipart
    @POST("tourist/services/headimg")
    fun uploadUserHeaderImg(@Part imgs: MultipartBody.Part):Observable<BaseBean<String>>

    //修改密码
    @POST("tourist/services/v2/tourist/password")
    fun userChangePwd(@Body requestBody: RequestBody):Observable<BaseBean<String>>



    //修改密码的验证码 请求
    @POST("tourist/services/v2/sendcode2")
    fun sendPwdCheckCode() :Observable<BaseBean<String>>


    //获取绑定手机号的验证码 请求
    @POST("tourist/services/v2/sendcode")
    fun sendBindPhoneCheckCode(@Body requestBody: RequestBody) :Observable<BaseBean<String>>

    //用户手机认证
    @POST("tourist/services/v2/tourist/mobile")
    fun userPhoneAuthentication(@Body requestBody: RequestBody) :Observable<BaseBean<String>>


    //意见反馈
    @POST("tourist/services/advice")
    fun submitFeedBack(@Body requestBody: RequestBody) :Observable<BaseBean<String>>


    //最新版本信息
    @GET("tourist/services/version")
    fun getVersionInfo():Observable<BaseBean<String>>


    //获取预付单  paytype: 支付方式
    @POST("tourist/services/v2/pay/{paytype}")
    fun getPayOrder(@Path("paytype") paytype: String,@Body requestBody: RequestBody) :Observable<BaseBean<String>>


    //上传行为埋点数据
    @POST("tourist/services/behavior/dian")
    fun dataDoPoint(@Body requestBody: RequestBody) :Observable<BaseBean<String>>


    //获取地市
    @POST("tourist/services/country/alllist")
    fun getAllCountry(@Body requestBody: RequestBody) :Observable<BaseBean<String>>

    //景点详情
    @GET("tourist/services/lineinfo/{lineid}")
    fun getScenicDetail(@Path("lineid")  lineid: String ) :Observable<BaseBean<String>>

    //获取景点评价
    @POST("tourist/services/line/{lineid}/comments")
    fun getLineAllComments(@Path("lineid")  lineid: String,@Body requestBody: RequestBody ) :Observable<BaseBean<String>>

    /**
     * The viewid value is URL-encoded before it is placed in the path, so a "/" inside it becomes
     * %2F rather than a new segment.
     */
    @GET("tourist/services/viewandguides/{viewid}")
    fun getViewAndGuiders(@Path("viewid")  viewid: String) :Observable<BaseBean<String>>

    //支付查询
    @POST("tourist/services/pay/{type}/check")
    fun orderCheck( @Path("type")type:String,@Body requestBody: RequestBody) :Observable<BaseBean<String>>

}
