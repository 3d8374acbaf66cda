/*
 * Starts WeChat login. Without the WeChat client it only shows a toast; otherwise it sends an auth
 * request for the snsapi_userinfo scope.
 */
package com.dalderen.liaopaopao.utils;

import android.app.Activity;

import com.dalderen.liaopaopao.App;
import com.dalderen.liaopaopao.view.MyToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登录. Only the request is sent here; WeChat answers to wxapi.WXEntryActivity.
 */
public class LoginUtils {

    public static void WXLogin(Activity activity) {
        IWXAPI api = App.getApi();
        if (!api.isWXAppInstalled()) {
            MyToast.show("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string travels with the request and comes back with WeChat's reply.
        req.state = "wechat_login";
        api.sendReq(req);
    }
}
