/*
 * Receives WeChat's reply to a login request, finishes at once, and carries on in the background.
 * The auth code is posted as a form field, and the JSON reply holds the user under data. A user
 * with an openid is saved to SpUtils field by field, marked as logged in, and passed to
 * WxNet.getUserInfoFromServer. Each failure path shows the same 登录失败 toast.
 */
package com.dalderen.liaopaopao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalderen.liaopaopao.App;
import com.dalderen.liaopaopao.bean.UserEntity;
import com.dalderen.liaopaopao.net.WxNet;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.view.MyToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信登录的回调. WeChat answers LoginUtils.WXLogin here; the code is exchanged on the app's server
 * for the user's WeChat profile, which is stored as the login, and the membership record follows.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest reply when the running activity is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent the WeChat API does not handle closes the screen without any callback.
        if (!App.getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancels, denials and replies to other request types all count as failure.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            login(((SendAuth.Resp) baseResp).code);
        } else {
            MyToast.show("登录失败");
        }
        // The activity closes right away; the network call started by login keeps running on
        // OkHttp's worker thread.
        finish();
    }

    private void login(String code) {
        final OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("code", code)
                .build();
        Request request = new Request.Builder()
                .url("http://pay.example:8086/lsservice/wxlogin")
                .post(formBody)
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyToast.show("登录失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body once; it cannot be read a second time.
                String body = response.body().string();
                Log.d("---wxlogin", "onResponse: " + body);
                String data;
                UserEntity user;
                try {
                    JSONObject reply = JSON.parseObject(body);
                    // The user is nested under data and parsed in a second pass; malformed JSON
                    // lands in the catch below.
                    data = reply == null ? null : reply.getString("data");
                    user = JSON.parseObject(data, UserEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.show("登录失败");
                    return;
                }
                // A missing user, or one without an openid, counts as a failed login, and nothing
                // is saved.
                if (user == null || TextUtils.isEmpty(user.getOpenid())) {
                    MyToast.show("登录失败");
                    return;
                }
                // The raw data string is stored as the login info, next to the separately stored
                // openid, nickname and head image.
                SpUtils.setLoginInfo(data);
                SpUtils.setOpenId(user.getOpenid());
                SpUtils.setNickName(user.getNickname());
                SpUtils.setHeadimg(user.getHeadimgurl());
                // The login flag is set only after the other fields are stored.
                SpUtils.setIsLogin(true);
                WxNet.getUserInfoFromServer(user, false);
            }
        });
    }
}
