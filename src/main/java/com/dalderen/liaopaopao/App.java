/*
 * Application subclass that stores itself in a static field in onCreate, initializes SpUtils
 * there, and builds the shared WeChat API object only when it is first requested.
 */
package com.dalderen.liaopaopao;

import android.app.Application;

import com.dalderen.liaopaopao.utils.SpUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends Application {

    //微信开放平台 appID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static App instance;
    private static volatile IWXAPI api;

    /**
     * 屏幕宽高，MainActivity 第一次启动时填入，未填时为 0
     */
    public int mScreenHeight;
    public int mScreenWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SpUtils.init(this);
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * 微信接口，第一次调用时创建并注册到微信
     */
    public static IWXAPI getApi() {
        if (api == null) {
            synchronized (App.class) {
                if (api == null) {
                    // The new object is registered before it is published to the volatile field,
                    // so another thread never sees an unregistered one, and the lock lets only one
                    // thread create it.
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(instance, WX_APP_ID, true);
                    wxapi.registerApp(WX_APP_ID);
                    api = wxapi;
                }
            }
        }
        return api;
    }
}
