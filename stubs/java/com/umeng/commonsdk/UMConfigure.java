// Stand-in for the Umeng analytics SDK, which no public registry serves.
// Written from this app's calls only; every call does nothing and nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    //设备类型：手机
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
