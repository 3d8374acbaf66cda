/*
 * Starts a WeChat app payment and later checks the order with a payment server, reporting every
 * outcome through one stored OnCallBack. goToPay checks login and WeChat support, then posts the
 * user id and fee to the server. It turns the returned fields into a PayReq and hands it to the
 * IWXAPI, keeping the order number from that reply in orderId for queryOrder. setApi must be
 * called first, because a null api is treated as unsupported. getInstance returns one static
 * instance that callers share, so the listener, dialog and orderId carry over between calls.
 */
package com.dalderen.liaopaopao.pay;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalderen.liaopaopao.net.OnCallBack;
import com.dalderen.liaopaopao.net.PayInterface;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.view.MyProgressDialog;
import com.dalderen.liaopaopao.view.MyToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayWX<T> implements PayInterface {
    private static PayWX payWX = new PayWX();
    private IWXAPI api;

    public static PayWX getInstance() {
        return payWX;
    }

    /**
     * Listener from the latest goToPay call; queryOrder and cancelOrder report to this same
     * listener, so a newer goToPay replaces it.
     */
    OnCallBack onCallBack;
    MyProgressDialog mProgressDialog;

    /**
     * Taken from the extdata field of the last reply that had a prepayid; it stays null until
     * then, and queryOrder fails at once while it is empty.
     */
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }

    public void setmProgressDialog(MyProgressDialog myProgressDialog) {
        mProgressDialog = myProgressDialog;
    }

    @Override
    public Object goToPay(final String totalFee, OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
        // Not logged in: the failure is reported right away, with no network call.
        if (!SpUtils.isLogin()) {
            Log.d("---", "请先登录");
            MyToast.show("请先登录");
            onCallBack(null);
            return null;
        }
        // 570425345 is the lowest WeChat API level that supports payment
        boolean isPaySupported = api != null && api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            MyToast.show("不具备支付能力，请确认手机是否安装微信");
            onCallBack(null);
            return null;
        }
        // Always true at this point, because isPaySupported already required a non-null api.
        if (api != null) {
            if (mProgressDialog != null) {
                mProgressDialog.showProgressDialog("正在支付..");
            }
            // A new client is built on each call, and the request is enqueued, so the HTTP round
            // trip does not block the caller.
            final OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("userid", SpUtils.getOpenId())
                    .add("totalfee", totalFee)
                    .build();
            Log.d("---id", totalFee + "---" + SpUtils.getOpenId());
            Request request = new Request.Builder()
                    .url("http://pay.example:8086/lsservice/wxpay")
                    .post(formBody)
                    .build();

            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    payFail();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A response body can be read only once, so it is kept in a string for both
                    // logging and parsing.
                    final String XmlBean = response.body().string();
                    Log.d("---weixinlogin1", "onResponse: " + XmlBean);
                    try {
                        // The reply's data field holds the payment fields as JSON; it is read as a
                        // string and parsed a second time to get at prepayid and the rest.
                        JSONObject test = JSON.parseObject(JSONObject.parseObject(XmlBean).getString("data"));
                        // A missing or empty prepayid leaves nothing to pay, so the flow ends
                        // through payFail.
                        if (TextUtils.isEmpty(test.getString("prepayid"))) {
                            payFail();
                            return;
                        } else {
                            if ("".equals(test.getString("prepayid"))) {
                                Log.d("---prepayid", "onResponse: " + XmlBean);
                                payFail();
                                return;
                            }
                            // Each PayReq field is copied unchanged from the same-named key in
                            // data, with packageValue taken from package.
                            PayReq request = new PayReq();
                            request.appId = test.getString("appid");
                            request.partnerId = test.getString("partnerid");
                            request.prepayId = test.getString("prepayid");
                            request.nonceStr = test.getString("noncestr");
                            request.timeStamp = test.getString("timestamp");
                            request.packageValue = test.getString("package");
                            request.sign = test.getString("sign");
                            // the server returns the order number in "extdata"
                            orderId = test.getString("extdata");
                            // Only the request goes to WeChat here; no result is sent to
                            // onCallBack on this path.
                            api.sendReq(request);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        payFail();
                    }
                }
            });
        }
        return null;
    }

    /**
     * Common failure path for network errors, bad replies, cancel and a missing order number.
     */
    private void payFail() {
        MyToast.show("支付失败");
        dissMissDialiog();
        onCallBack(null);
    }

    private void dissMissDialiog() {
        if (mProgressDialog != null) {
            mProgressDialog.dissmiss();
        }
    }

    @Override
    public void onCallBack(Object object) {
        if (onCallBack != null) {
            onCallBack.onCallBack(object);
        }
        dissMissDialiog();
    }

    @Override
    public void cancelOrder() {
        payFail();
    }

    @Override
    public void queryOrder(String bean) {
        Log.d("---queryOrder", "queryOrder");
        // No order number yet, for example because goToPay never got a prepayid, so it fails
        // without a request.
        if (TextUtils.isEmpty(orderId)) {
            payFail();
            return;
        }
        final OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("userid", SpUtils.getOpenId())
                .add("outtradeno", orderId)
                .build();
        Request request = new Request.Builder()
                .url("http://pay.example:8086/lsservice/orderquery")
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, whatever its status or body, is reported as true.
                dissMissDialiog();
                Log.d("---onCallBack", "true");
                onCallBack(true);

            }
        });
        // Runs right after enqueue, so the dialog closes before the server replies.
        dissMissDialiog();
    }
}
