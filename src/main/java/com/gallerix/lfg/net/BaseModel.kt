/*
 * Wraps each backend call on BaseProviderFactory.FASTJSON_INSTANCE in an Rx chain composed with
 * RxSchedulers.io_main() and reports the outcome to the one IDataResult given to the constructor.
 * Each report is tagged with the caller's common value so one listener can tell requests apart.
 * Request data becomes a UTF-8 JSON body, or a multipart image part for uploads. Every response
 * goes through dataPretreatment, which checks status, optionally stores the whole response in
 * PreferenceUtils under common plus a key, and falls back to a stored copy when the result is
 * missing or the status is an error. Network failures on cache-backed calls go through
 * dataErrorPretreatment to replay that copy, while the other calls pass the Throwable straight to
 * errorData.
 */
package com.gallerix.lfg.net

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.gallerix.lfg.base.BaseEventBusCommon
import com.gallerix.lfg.base.SimpleEvent
import com.gallerix.lfg.base.log
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.old.networkutil.requestbean.UpdateUserInfoBean
import com.gallerix.lfg.uitls.AndroidData
import com.gallerix.lfg.uitls.PreferenceUtils
import java.io.File
import java.util.HashMap
import java.util.WeakHashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * iDataResult receives every success and error callback for all requests made through this
 * instance.
 */
open class BaseModel(var iDataResult: IDataResult) {

    /**
     * Serializes any object with fastjson, whether a map, a bean or a list, and labels the body as
     * UTF-8 JSON.
     */
    private fun changeToRequestBody(data:Any): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject.toJSONString(data))
    }

    /**
     * Builds a form part named "image" whose filename is the file's own name and whose content is
     * the file at the given path.
     */
    private fun changeToMultipartBody(uri:String): MultipartBody.Part {
        val image =File(uri)

        val body = RequestBody.create(MediaType.parse("multipart/form-data"), image)
        return  MultipartBody.Part.createFormData("image", image.name, body)
    }



    /**
     * Returns true for status 0 and false otherwise; the cache key is common followed by key, so
     * common "detail" with key "42" reads and writes "detail42".
     */
    private fun dataPretreatment(common:Any, bean:BaseBean<*>, key: String = "", isNeedSave:Boolean = false):Boolean{

        if (bean.status==0){
            if (bean.result!=null){
                // The whole response is stored, not just result, so it can later be parsed back
                // into the same bean class and its result taken out.
                if (isNeedSave){
                    PreferenceUtils.INSTANCE.saveString("$common$key", JSONObject.toJSONString(bean))
                }
                iDataResult.successData(common,bean.result!!)
            }else{
                // Status 0 but no result: replays the stored copy for this key if there is one,
                // otherwise reports success with an empty string so the listener still gets a
                // callback.
                val preJson =  PreferenceUtils.INSTANCE.getString("$common$key", "")
                return if (!TextUtils.isEmpty(preJson)) {
                    // Parsing with bean.javaClass restores the stored JSON as the same runtime
                    // type as the live response.
                    iDataResult.successData(common,JSONObject.parseObject(preJson, bean.javaClass).result!!)
                    true
                }else{
                    iDataResult.successData(common,"")
                    true
                }
            }
            return true
        }else{

            // A nonzero status with a stored copy is reported as success with the stored result,
            // yet the method still returns false.
            val preJson =  PreferenceUtils.INSTANCE.getString("$common$key", "")
            if (!TextUtils.isEmpty(preJson)){
                val cached =JSONObject.parseObject(preJson, bean.javaClass).result!!
                iDataResult.successData(common,cached)
            }else{
                // The error message is errmsg, or the fixed text "data" when errmsg is null or
                // empty.
                val error = Throwable(if (TextUtils.isEmpty(bean.errmsg)) "data" else bean.errmsg)
                // This branch runs only when no stored copy exists; it clears the saved user info,
                // toasts the same text it matched and posts REFRESH_INFO then REFRESH before
                // errorData is called.
                if (error.message!!.contains("用户令牌过期")){
                    PreferenceUtils.INSTANCE.saveUserInfo(null)
                    toast("用户令牌过期")
                    EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH_INFO, ""))
                    EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH, ""))
                }
                iDataResult.errorData(common,error)

            }
            return false
        }
    }


    /**
     * Handles Rx onError; the stored JSON is parsed as BaseBean rather than the response's
     * concrete class, so result has whatever type fastjson gives BaseBean's result field.
     */
    private fun dataErrorPretreatment(common:Any,t:Throwable,key:String=""){
        // Callers pass the same key here as to dataPretreatment, otherwise a saved response would
        // never be found on failure.
        val preJson =  PreferenceUtils.INSTANCE.getString("$common$key", "")
        if (!TextUtils.isEmpty(preJson)){
            val cached =JSONObject.parseObject(preJson, BaseBean::class.java).result!!
            iDataResult.successData(common,cached)
        }else{
            iDataResult.errorData(common,t)

        }
    }


    /**
     * The detail response is cached per line, with lineid as the key suffix.
     */
    fun getLineDetail(common:String, lineid:String){

        BaseProviderFactory.FASTJSON_INSTANCE.getScenicDetail(lineid)
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it,lineid,true)
            },{
                dataErrorPretreatment(common,it,lineid)
            })
    }
    /**
     * The "all" prefix keeps this cache apart from getLineDetail's for the same lineid; pagesize
     * 999 asks for the comments in one page.
     */
    fun getLineAllComments(common:String, lineid:String){
        val param = WeakHashMap<String,String>()
        param["pagesize"] = "999"
        BaseProviderFactory.FASTJSON_INSTANCE.getLineAllComments(lineid,changeToRequestBody(param))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it,"all$lineid",true)
            },{
                dataErrorPretreatment(common,it,"all$lineid")
            })
    }


    /**
     * Cached under common alone, since the key is empty on both the success and failure paths.
     */
    fun getMainData(common:String){
        BaseProviderFactory.FASTJSON_INSTANCE.getViewAndGuiders("fae6a345-5967-47ea-a455-dcaf40c8425f")
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common, it,"",true)
            },{
                dataErrorPretreatment(common,it)
            })
    }








    /**
     * Saves nothing, but on a nonzero status dataPretreatment still replays any copy stored under
     * common with an empty key.
     */
    fun userPwdLogin(common: String,code:String,phone:String,pwd:String){

        val param = HashMap<String,String>()
        param["countrycode"] = code
        param["username"] = phone
        param["password"]=pwd
        BaseProviderFactory.FASTJSON_INSTANCE.userPwdLogin(changeToRequestBody(param))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                it.printStackTrace()
                iDataResult.errorData(common,it)
            })
    }

    /**
     * Like userPwdLogin, but sends the phone under cellphone and the verification code under
     * encode.
     */
    fun userFastLogin(common: String,cityCode:String,phone:String,code:String){

        val param = HashMap<String,String>()
        param["countrycode"] = cityCode
        param["cellphone"] = phone
        param["encode"]=code
        BaseProviderFactory.FASTJSON_INSTANCE.userFastLogin(changeToRequestBody(param))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                it.printStackTrace()
                iDataResult.errorData(common,it)
            })
    }



    /**
     * bodyMap is serialized as given, so the caller chooses every field.
     */
    fun userOtherLogin(common: String,bodyMap:HashMap<*, *>){

        BaseProviderFactory.FASTJSON_INSTANCE.userOtherLogin(changeToRequestBody(bodyMap))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
                })
    }

    /**
     * usage is passed through to the server unchanged with the country code and phone.
     */
    fun userSendCode(common: String,code:String,phone:String,usage:String){
        val param = HashMap<String,String>()
        param["countrycode"] = code
        param["cellphone"] = phone
        param["usage"]=usage

        BaseProviderFactory.FASTJSON_INSTANCE.userSendCode(changeToRequestBody(param))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
                })
    }

    /**
     * Cached under common with an empty key, so a failed call can replay the last country list.
     */
    fun getAllCountry(common: String){

        val param = HashMap<String,String>()
        param[""] = ""
        BaseProviderFactory.FASTJSON_INSTANCE.getAllCountry(changeToRequestBody(param))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it,"",true)
            },{
                dataErrorPretreatment(common,it)
            })
    }


    /**
     * The map is serialized as given; a network failure goes straight to errorData with no cache
     * lookup.
     */
    fun submitFeedBack(common:String,hashMap: WeakHashMap<*, *>){
        BaseProviderFactory.FASTJSON_INSTANCE.submitFeedBack(changeToRequestBody(hashMap))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
            })
    }

    /**
     * paytype is passed to getPayOrder alongside the JSON body built from hashMap.
     */
    fun getLineOrder(common:String,paytype:String,hashMap: WeakHashMap<*, *>){
      BaseProviderFactory.FASTJSON_INSTANCE.getPayOrder(paytype,changeToRequestBody(hashMap))
          .compose(RxSchedulers.io_main())
          .subscribe({
            dataPretreatment(common,it)
          },{
              iDataResult.errorData(common,it)
          })
    }

    /**
     * Cached under common, so a failed call replays the last saved version response.
     */
    fun getVersionInfo(common:String){
        BaseProviderFactory.FASTJSON_INSTANCE.getVersionInfo()
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it,"",true)
            },{
                dataErrorPretreatment(common,it)
            })
    }

    /**
     * Cached under common, so a failed call replays the last saved user detail.
     */
    fun getUserDetailInfo(common:String){
        BaseProviderFactory.FASTJSON_INSTANCE.getUserDetail()
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it,"",true)
            },{
                dataErrorPretreatment(common,it)
            })
    }

    /**
     * uri is read as a file path by changeToMultipartBody, not resolved as a content URI.
     */
    fun upLoadUserImg(uri:String,common: String){

        BaseProviderFactory.FASTJSON_INSTANCE.uploadUserHeaderImg(changeToMultipartBody(uri))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
            })
    }

    /**
     * The whole bean is serialized as the request body.
     */
    fun updateUserName(common:String,bean:UpdateUserInfoBean){
        BaseProviderFactory.FASTJSON_INSTANCE.updateUserInfo(changeToRequestBody(bean))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
            })
    }


    /**
     * Sends no body; the endpoint takes no parameters here.
     */
    fun getPwdCheckCode(common:String){
        BaseProviderFactory.FASTJSON_INSTANCE.sendPwdCheckCode()
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
            })
    }


    /**
     * The map is serialized as given and the response is not cached.
     */
    fun userChangePwd(common:String,map:WeakHashMap<String,String>){

        BaseProviderFactory.FASTJSON_INSTANCE.userChangePwd(changeToRequestBody(map))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
            })
    }

    /**
     * Same flow as userChangePwd, against the bind-phone code endpoint.
     */
    fun userGetBindPhoneCode(common:String,map:WeakHashMap<String,String>){
        BaseProviderFactory.FASTJSON_INSTANCE.sendBindPhoneCheckCode(changeToRequestBody(map))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
            })
    }

    /**
     * Same flow as userChangePwd, against the phone authentication endpoint.
     */
    fun userPhoneBind(common:String,map:WeakHashMap<String,String>){
        BaseProviderFactory.FASTJSON_INSTANCE.userPhoneAuthentication(changeToRequestBody(map))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it)
            },{
                iDataResult.errorData(common,it)
            })
    }

    /**
     * type is passed to the endpoint and also used as the cache key suffix, but nothing is saved,
     * so only an existing stored copy can be replayed.
     */
    fun orderCheck(common:String, type:String, map:WeakHashMap<String,String>){

        BaseProviderFactory.FASTJSON_INSTANCE.orderCheck(type,changeToRequestBody(map))
            .compose(RxSchedulers.io_main())
            .subscribe({
                dataPretreatment(common,it,type)
            },{
                it.printStackTrace()
                // The toast names the type before the failure text; errorData is still called
                // afterwards.
                toast("$type 验证失败")
                iDataResult.errorData(common,it)
            })
    }


    /**
     * Fire-and-forget upload of tracking data; success is logged and a failure is only printed.
     */
    open fun dataDoPoint(list:List<AndroidData>){
        // No IDataResult callback is made, so the listener never learns the outcome.
        BaseProviderFactory.FASTJSON_INSTANCE.dataDoPoint(changeToRequestBody(list))
            .compose(RxSchedulers.io_main())
            .subscribe({
                log("打点成功")
            },{
                it.printStackTrace()
            })
    }

    /**
     * successData may receive a live result, a stored result or an empty string; errorData
     * receives either a server-message Throwable or the network Throwable.
     */
    interface IDataResult{
        fun successData(common:Any, data: Any)
        fun errorData(common:Any, error: Throwable)
    }
}
