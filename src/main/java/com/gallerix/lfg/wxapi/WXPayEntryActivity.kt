package com.gallerix.lfg.wxapi

import android.app.Activity
import android.os.Bundle
import com.gallerix.lfg.base.BaseEventBusCommon
import com.gallerix.lfg.base.SimpleEvent
import com.gallerix.lfg.uitls.PayHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat delivers the pay result here; errCode goes out as WECHAT_PAY to the screens whose
 * PayHelper started the payment (0 = paid, then the order is checked with the server).
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // false means the intent is not a WeChat SDK one; finishing then keeps an empty activity
        // from staying open.
        if (!WXAPIFactory.createWXAPI(this, PayHelper.WECHAT_ID).handleIntent(intent, this)) finish()
    }

    /**
     * Requests from WeChat are ignored; only payment responses are handled.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        // Posted for every errCode, including failure and cancel; subscribers decide what it
        // means.
        EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.WECHAT_PAY, resp.errCode))
        finish()
    }
}
