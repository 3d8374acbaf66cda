/*
 * Loads the membership fee table: set the optional progress dialog and the callback, then call
 * getTotalFee, which shows the dialog, sends a GET request and hands the parsed VipStandard to the
 * callback after closing the dialog.
 */
package com.dalderen.liaopaopao.pay;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalderen.liaopaopao.net.OnCallBack;
import com.dalderen.liaopaopao.view.MyProgressDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the fee table from the server. The callback runs on okhttp's thread with a
 * VipStandard, or null when the request or the reply fails.
 */
public class PayInternetInterface {
    OnCallBack onCallBack;
    /**
     * Optional; when it is null, no progress is shown.
     */
    MyProgressDialog mProgressDialog;

    public void setmProgressDialog(MyProgressDialog myProgressDialog) {
        mProgressDialog = myProgressDialog;
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public void getTotalFee() {
        // Shown before the request starts, so it covers the whole wait.
        if (mProgressDialog != null) {
            mProgressDialog.showProgressDialog("加载中..");
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://pay.example:8086/lsservice/vipstandard")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onCallBack(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.d("---getTotalFee", "onResponse: " + body);
                // Stays null for a body that is JSON null or not JSON; the callback is still made,
                // so the dialog closes.
                VipStandard vipStandard = null;
                try {
                    JSONObject reply = JSON.parseObject(body);
                    if (reply != null) {
                        vipStandard = JSON.parseObject(reply.getString("data"), VipStandard.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onCallBack(vipStandard);
            }
        });
    }

    /**
     * Both the failure path and the reply path end here, so the dialog is dismissed before the
     * result is passed on; without a callback the result is dropped.
     */
    private void onCallBack(Object object) {
        if (mProgressDialog != null) {
            mProgressDialog.dissmiss();
        }
        if (onCallBack != null) {
            onCallBack.onCallBack(object);
        }
    }
}
