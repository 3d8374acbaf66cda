/*
 * Turns the system's screen-on, screen-off and user-present broadcasts into calls on one
 * ScreenStateListener. begin stores the listener, registers the receiver and reports the current
 * state. unregisterListener removes the receiver, so it must come after begin and only once.
 */
package com.dalderen.liaopaopao.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 监听亮屏、锁屏与解锁
 */
public class ScreenListener {

    private final Context mContext;
    private ScreenStateListener mScreenStateListener;

    /**
     * The receiver is registered only in begin, after the listener is set, so the listener is not
     * null when a broadcast arrives.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        mContext = context;
    }

    /**
     * 开始监听，并立即按当前屏幕状态回调一次 onScreenOn 或 onScreenOff
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime, which is why
        // registration happens in code.
        mContext.registerReceiver(mScreenReceiver, filter);

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // isInteractive tells whether the screen is on now, so the caller gets its starting state
        // without waiting for a broadcast.
        if (pm.isInteractive()) {
            mScreenStateListener.onScreenOn();
        } else {
            mScreenStateListener.onScreenOff();
        }
    }

    /**
     * 停止监听
     */
    public void unregisterListener() {
        mContext.unregisterReceiver(mScreenReceiver);
    }

    public interface ScreenStateListener {
        //解锁
        void onUserPresent();

        //亮屏
        void onScreenOn();

        //锁屏
        void onScreenOff();
    }
}
