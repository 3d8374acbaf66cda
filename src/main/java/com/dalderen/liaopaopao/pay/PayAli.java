/*
 * Alipay channel: goToPay posts the user's openid and fee to the server, runs Alipay's PayTask on
 * the signed order it returns, and reports the outcome through the stored OnCallBack on okhttp's
 * thread. cancelOrder and queryOrder only report null. setActivity must be called before goToPay,
 * because the PayTask is built with that Activity.
 */
package com.dalderen.liaopaopao.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dalderen.liaopaopao.net.OnCallBack;
import com.dalderen.liaopaopao.net.PayInterface;
import com.dalderen.liaopaopao.utils.SpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 支付宝支付: the server signs an order string, Alipay's PayTask shows the payment. The callback
 * gets true only for resultStatus 9000 (paid), null for everything else.
 */
public class PayAli implements PayInterface {
    /**
     * Replaced on each goToPay call; the last caller's callback gets every later result.
     */
    OnCallBack onCallBack;
    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object goToPay(final String totalFee, OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("userid", SpUtils.getOpenId())
                .add("totalfee", totalFee)
                .build();
        Request request = new Request.Builder()
                .url("http://pay.example:8086/lsservice/alipay")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure counts as not paid.
                onCallBack(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.d("---alipay", "onResponse: " + body);
                // Stays null when the body isn't JSON, is JSON null or has no data, and the empty
                // check below then reports failure without opening Alipay.
                String orderInfo = null;
                try {
                    JSONObject reply = JSON.parseObject(body);
                    if (reply != null) {
                        orderInfo = reply.getString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(orderInfo)) {
                    onCallBack(null);
                    return;
                }
                // payV2 blocks until the payment ends, so it runs here on okhttp's thread, never
                // on the main thread.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Log.d("---alipay", "payV2: " + result);
                // The status is compared as a string; a missing status or any value other than
                // "9000" reports null.
                if ("9000".equals(result.get("resultStatus"))) {
                    onCallBack(true);
                } else {
                    onCallBack(null);
                }
            }
        });
        // The return value carries nothing; the outcome comes only through the callback.
        return null;
    }

    @Override
    public void onCallBack(Object object) {
        // Without a callback from goToPay the result is dropped.
        if (onCallBack != null) {
            onCallBack.onCallBack(object);
        }
    }

    @Override
    public void cancelOrder() {
        // No request is stopped here; the caller is only told that the payment did not succeed.
        onCallBack(null);
    }

    /**
     * payV2 already reports the result, so there is no order to look up: nothing counts as paid.
     */
    @Override
    public void queryOrder(String bean) {
        onCallBack(null);
    }
}
