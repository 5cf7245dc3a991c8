/*
 * Takes a user through paying for a line id with WeChat Pay, Alipay or PayPal, and then has the
 * server confirm the order. The constructor registers the WeChat API, starts the PayPal service
 * and builds a bottom-sheet chooser. showPayDialog stores the line id. The sheet's pay button asks
 * BaseModel for a pre-order tagged with the chosen channel, and successData picks up the reply by
 * that tag, keeps it in orderBean and opens the matching SDK. The outcome comes back through
 * mHandler for Alipay, onWeiXinPayStats for WeChat, or onDataResult for PayPal; on success each
 * one requests a server check of orderBean's order id, and the check's reply either shows a
 * failure dialog or closes the sheet and calls onPaySuccess. The host must pass activity results
 * and WeChat responses in, and call unRegisterPayPal to stop the service.
 */
package com.gallerix.lfg.uitls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gallerix.lfg.R;
import com.gallerix.lfg.base.BaseActivity;
import com.gallerix.lfg.net.BaseModel;
import com.gallerix.lfg.old.networkutil.responsebean.RpOrderCheck;
import com.gallerix.lfg.ui.home.homelist.OrderBean;

import java.math.BigDecimal;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Hands itself to BaseModel in the constructor, so every reply to a pre-order or check request
 * arrives in successData or errorData.
 */
public class PayHelper implements BaseModel.IDataResult {
    private Context mContext;
    public static String WECHAT_ID = "YOUR_WECHAT_APP_ID";
    public static String WEIXIN_PAY = "com.gallerix.lfg.payFragment";
    private IWXAPI api;
    private BottomSheetDialog mSheetDialog;
    private TextView tv_pay;
    private RadioButton radio_weixin, radio_alipay, radio_paypal;
    /**
     * onDataResult tests the literals 1, 2 and 3 rather than these constants, so any change here
     * has to be made there too.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;
    private static final int SDK_PAY_FLAG = 1;
    private static final String CONFIG_ENVIRONMENT = "live";
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * One static configuration shared by all instances and handed to PayPalService when the
     * service starts.
     */
    public static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID).merchantName("Example Merchant");
    /**
     * The most recent pre-order returned by the server, replaced on each new one, so a check
     * always uses the latest order. While it is null, the PayPal and Alipay checks are skipped and
     * the WeChat path shows an error.
     */
    private OrderBean orderBean;
    private BaseModel mBaseModel;
    private onPayOk onPayOk;
    private boolean isNeedReceiver = true;
    /**
     * Empty until showPayDialog sets it; while it is empty the pay button does nothing.
     */
    private String lineid = "";

    public void setNeedReceiver(boolean needReceiver) {
        isNeedReceiver = needReceiver;
    }

    /**
     * Starts PayPalService as a side effect, so each instance needs a matching unRegisterPayPal
     * call. It must also be built on a thread that has a Looper, because the mHandler field
     * initializer binds to that thread.
     */
    public PayHelper(Context mContext, PayHelper.onPayOk onPayOk) {
        this.mContext = mContext;
        mBaseModel = new BaseModel(this);
        this.onPayOk = onPayOk;
        initWeiXinOption();
        initPaypalOption();
        initDialog();
    }

    private void initDialog() {
        mSheetDialog = new BottomSheetDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.model_dialog_pay, null, false);

        radio_weixin = view.findViewById(R.id.radio_weixin);
        radio_alipay = view.findViewById(R.id.radio_zfb);
        radio_paypal = view.findViewById(R.id.radio_paypal);
        tv_pay = view.findViewById(R.id.tv_pay);

        // Each option gets a 50dp channel icon on the left and a 20dp selector drawable on the
        // right.
        setRadioStyle(radio_weixin, R.drawable.icon_weixin);
        setRadioStyle(radio_alipay, R.drawable.alipay);
        setRadioStyle(radio_paypal, R.drawable.palpay);

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(lineid)) {
                    return;
                }

                // The first argument to getLineOrder is the tag that comes back as o in
                // successData, which is how the reply finds its branch.
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("id", lineid);
                params.put("type", "line");

                // Only one branch runs, checked in the order Alipay, PayPal, WeChat. If no option
                // is selected, no request is sent.
                if (radio_alipay.isChecked()) {
                    mBaseModel.getLineOrder("page_pre_order_alipay", "alipay", params);
                } else if (radio_paypal.isChecked()) {
                    mBaseModel.getLineOrder("page_pre_order_paypal", "paypal", params);
                } else if (radio_weixin.isChecked()) {
                    mBaseModel.getLineOrder("page_pre_order_wechat", "wechat", params);
                }

            }
        });

        mSheetDialog.setContentView(view);

    }

    /**
     * The same dialog is reused on every call; only the stored id changes.
     */
    public void showPayDialog(String lineid) {
        this.lineid = lineid;
        mSheetDialog.show();
    }

    private void setRadioStyle(RadioButton textView, int drawable) {
        Drawable leftDrawable = null;
        // -1 means no left icon. Bounds are set by hand because setCompoundDrawables draws each
        // drawable at its current bounds.
        if (drawable != -1) {
            leftDrawable = ContextCompat.getDrawable(mContext, drawable);
            leftDrawable.setBounds(0, 0, DensityUtils.Companion.dp2px(50), DensityUtils.Companion.dp2px(50));
        }
        Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.lang_changed_seclector);
        rightDrawable.setBounds(0, 0, DensityUtils.Companion.dp2px(20), DensityUtils.Companion.dp2px(20));
        textView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    }

    private void initWeiXinOption() {
        // The api registered here is the one weChatPay later uses to send the payment request.
        api = WXAPIFactory.createWXAPI(mContext, WECHAT_ID);
        api.registerApp(WECHAT_ID);
    }

    private void initPaypalOption() {
        // The configuration travels as an intent extra; unRegisterPayPal stops the same service.
        Intent intent = new Intent(mContext, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        mContext.startService(intent);
    }

    /**
     * code is matched against the request codes 1 to 3, and code2 against Activity.RESULT_OK,
     * RESULT_CANCELED or 2. For code 1, a result of 2 shows pay_error; for codes 2 and 3 it shows
     * pay_canceled. Any other pair does nothing.
     */
    public void onDataResult(int code, int code2, Intent info) {
        if (code == 1) {
            if (code2 == Activity.RESULT_OK) {
                // If RESULT_OK comes without a confirmation extra, only a toast appears and no
                // server check runs.
                PaymentConfirmation paymentConfirmation = info.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");

                if (paymentConfirmation != null) {
                    Toast.makeText(mContext, "支付成功1", Toast.LENGTH_SHORT).show();
                    CheckPayPal();
                } else {
                    Toast.makeText(mContext, "支付成功1 为空", Toast.LENGTH_SHORT).show();
                }
            } else if (code2 == Activity.RESULT_CANCELED) {
                Toast.makeText(mContext, mContext.getString(R.string.pay_canceled), Toast.LENGTH_SHORT).show();
            } else if (code2 == 2) {
                Toast.makeText(mContext, mContext.getString(R.string.pay_error), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 2) {
            if (code2 == Activity.RESULT_OK) {
                // The authorization paths for codes 2 and 3 also finish by starting the same
                // PayPal order check.
                PayPalAuthorization auth = info.getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    auth.getAuthorizationCode();
                    sendAuthorizationToServer(auth);
                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                    Toast.makeText(mContext, "支付成功2", Toast.LENGTH_SHORT).show();
                    CheckPayPal();
                } else {
                    Toast.makeText(mContext, "支付成功2 为空", Toast.LENGTH_SHORT).show();
                }

            } else if (code2 == Activity.RESULT_CANCELED) {
                Toast.makeText(mContext, mContext.getString(R.string.pay_canceled), Toast.LENGTH_SHORT).show();
            } else if (code2 == 2) {
                Toast.makeText(mContext, mContext.getString(R.string.pay_canceled), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 3) {
            if (code2 == Activity.RESULT_OK) {
                PayPalAuthorization auth = info.getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    auth.getAuthorizationCode();
                    sendAuthorizationToServer(auth);
                    Toast.makeText(mContext, "支付成功3", Toast.LENGTH_SHORT).show();
                    CheckPayPal();
                } else {
                    Toast.makeText(mContext, "支付成功3 为空", Toast.LENGTH_SHORT).show();
                }

            } else if (code2 == Activity.RESULT_CANCELED) {
                Toast.makeText(mContext, mContext.getString(R.string.pay_canceled), Toast.LENGTH_SHORT).show();
            } else if (code2 == 2) {
                Toast.makeText(mContext, mContext.getString(R.string.pay_canceled), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The reply is tagged page_pre_order_paypal_check, so it lands in the shared check branch of
     * successData.
     */
    private void CheckPayPal() {
        if (orderBean == null) {
            return;
        }
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("orderid", orderBean.getOrderid());
        mBaseModel.orderCheck("page_pre_order_paypal_check", "paypal", params);
    }


    /**
     * mContext must be a BaseActivity, or the cast inside the runnable throws on the worker
     * thread.
     */
    private void zfbPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((BaseActivity) mContext);//在后台发送支付请求
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // The SDK's result map is turned into a single string, which handleMessage
                // searches.
                msg.obj = result.toString();
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * orderInfoJson is the pre-order's notorderid field and must hold amount, currency and subject
     * keys. The payment is not started here: the host receives it through onPayPalDoPay, and its
     * result returns through onDataResult.
     */
    private void onBuyPressed(String orderInfoJson, String orderId) {
        JSONObject jsonobject = JSONObject.parseObject(orderInfoJson);
        String orderAmount = jsonobject.getString("amount");
        String orderCurrency = jsonobject.getString("currency");
        String orderName = jsonobject.getString("subject");
        String orderIntent = "sale";
        String orderId1 = orderId;
        PayPalPayment paypalPayment = getThingToBuy(orderAmount, orderCurrency, orderName, orderIntent, orderId1);
        onPayOk.onPayPalDoPay(paypalPayment);
    }

    private PayPalPayment getThingToBuy(String orderAmount, String orderCurrency, String orderName, String orderIntent, String orderId) {
        // The amount is parsed as an exact decimal, so "12.50" stays 12.50. A missing or
        // non-numeric amount throws here. The server order id rides along in the payment's custom
        // field.
        return new PayPalPayment(new BigDecimal(orderAmount), orderCurrency, orderName, orderIntent).custom(orderId);
    }

    private void sendAuthorizationToServer(PayPalAuthorization authorization) {

    }

    /**
     * Copies the pre-order JSON into a PayReq; the keys pkg and paySign fill packageValue and
     * sign. A parse failure shows the error toast instead of sending. The outcome arrives later
     * through onWeiXinPayStats.
     */
    private void weChatPay(String json) {
        try {
            JSONObject jsonobject = JSONObject.parseObject(json);
            PayReq request = new PayReq();
            request.appId = jsonobject.getString("appId");
            request.partnerId = jsonobject.getString("partnerId");
            request.prepayId = jsonobject.getString("prepayId");
            request.nonceStr = jsonobject.getString("nonceStr");
            request.timeStamp = jsonobject.getString("timeStamp");
            request.packageValue = jsonobject.getString("pkg");
            request.sign = jsonobject.getString("paySign");
            Toast.makeText(mContext, "支付跳转中，请稍候...", Toast.LENGTH_SHORT).show();
            api.sendReq(request);
        } catch (Exception e) {
            Toast.makeText(mContext, "操作异常", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = msg.obj.toString();

            // The test looks for the substring anywhere in the result text; any other text shows
            // pay_error.
            if (s.contains("9000")) {
                if (orderBean == null) {
                    return;
                }

                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("orderid", orderBean.getOrderid());
                mBaseModel.orderCheck("page_pre_order_alipay_check", "alipay", params);
            } else {
                Toast.makeText(mContext, mContext.getText(R.string.pay_error), Toast.LENGTH_SHORT).show();
            }

        }
    };


    @Override
    public void successData(@NotNull Object o, @NotNull Object data) {
        // Unknown tags fall through the switch and are ignored.
        switch (o.toString()) {
            case "page_pre_order_alipay":
                // The notorderid field holds each channel's own payload: an order string passed to
                // Alipay, or JSON for the PayPal and WeChat paths.
                orderBean = JSONObject.parseObject(data.toString(), OrderBean.class);
                zfbPay(orderBean.getNotorderid());
                break;
            case "page_pre_order_paypal":
                orderBean = JSONObject.parseObject(data.toString(), OrderBean.class);
                onBuyPressed(orderBean.getNotorderid(), orderBean.getOrderid());
                break;
            case "page_pre_order_wechat":
                orderBean = JSONObject.parseObject(data.toString(), OrderBean.class);
                weChatPay(orderBean.getNotorderid());
                break;
            // All three channels share the same check handling.
            case "page_pre_order_alipay_check":
            case "page_pre_order_paypal_check":
            case "page_pre_order_wechat_check":

                RpOrderCheck rpOrderCheck = JSONObject.parseObject(data.toString(), RpOrderCheck.class);

                // Only a status of 1 counts as paid. On any other value the sheet stays open and
                // the user sees both a toast and a dialog.
                if (rpOrderCheck.getOrderstatus() != 1) {
                    Toast.makeText(mContext, "支付验证失败", Toast.LENGTH_SHORT).show();
                    new MaterialDialog.Builder(mContext)
                            .content(R.string.pay_error_plesae_link_custom)
                            .positiveText(R.string.ensure)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .negativeText(R.string.cancle)
                            .show();
                } else {
                    // The sheet is closed before the host is told, so the host's success handling
                    // runs with the chooser already gone.
                    mSheetDialog.dismiss();
                    onPayOk.onPaySuccess();
                }


                break;


        }
    }

    /**
     * The host forwards WeChat's response code here. Only 0 together with a known order leads to a
     * server check.
     */
    public void onWeiXinPayStats(int errCode) {
        if (errCode == 0 && orderBean != null) {
            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("orderid", orderBean.getOrderid());
            mBaseModel.orderCheck("page_pre_order_wechat_check", "wechat", params);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.pay_error), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void errorData(@NotNull Object o, @NotNull Throwable throwable) {
        // Reports any failed request, whether pre-order or check, by showing the throwable's
        // message.
        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The host starts the PayPal payment itself through onPayPalDoPay and hears about a
     * server-confirmed payment through onPaySuccess.
     */
    public interface onPayOk {
        void onPayPalDoPay(PayPalPayment payment);

        void onPaySuccess();
    }

    /**
     * Stops the service that the constructor started through initPaypalOption.
     */
    public void unRegisterPayPal() {
        Intent intent = new Intent(mContext, PayPalService.class);
        mContext.stopService(intent);
    }
}
