/*
 * An eagerly created singleton that holds the system Vibrator. init must run before start or stop,
 * which otherwise dereference a null vibrator.
 */
package com.dalderen.liaopaopao.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {

    private static final VibrateUtils ourInstance = new VibrateUtils();

    private Vibrator vibrator;
    private Context context;

    public static VibrateUtils getInstance() {
        return ourInstance;
    }

    private VibrateUtils() {
    }

    public void init(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void start() {
        long[] pattern = { 200, 200 };   // 等待 200ms 后震动 200ms
        // The pattern waits 200 ms and then vibrates for 200 ms. The repeat index -1 plays it
        // once.
        vibrator.vibrate(pattern, -1);
    }

    public void stop() {
        if (vibrator.hasVibrator()) {
            vibrator.cancel();//关闭震动
        }
    }
}
