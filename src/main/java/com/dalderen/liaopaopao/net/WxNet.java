package com.dalderen.liaopaopao.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalderen.liaopaopao.bean.MessageWrap;
import com.dalderen.liaopaopao.bean.UserEntity;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The user's record on the app's server: membership type (isVip) and start (vipregisttime).
 */
public class WxNet {
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Posts the openid and stores the reply's record as the user info; isvip is set while the
     * record names a membership type (TimeUtils works out whether it has run out).
     * Then posts MessageWrap 26, on which an open VipActivity rebuilds: after its own payment
     * (isMain false) and when MainActivity's refresh on resume (isMain true) answers after the
     * membership screen was opened. isMain only names the caller; both get the same handling.
     */
    public static void getUserInfoFromServer(UserEntity userEntity, final boolean isMain) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("userid", userEntity.getOpenid())
                .build();
        Request request = new Request.Builder()
                .url("http://pay.example:8086/lsservice/getuserinfo")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("---getUserInfo", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.d("---getUserInfo", "onResponse: " + body);
                String data;
                UserEntity user;
                try {
                    JSONObject reply = JSON.parseObject(body);
                    data = reply == null ? null : reply.getString("data");
                    user = JSON.parseObject(data, UserEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (user == null) {
                    return;
                }
                SpUtils.setUserInfo(data);
                SpUtils.setIsVip(!TextUtils.isEmpty(user.getIsVip()));
                EventBus.getDefault().post(MessageWrap.getInstance(26, "getUserInfo"));
            }
        });
    }
}
