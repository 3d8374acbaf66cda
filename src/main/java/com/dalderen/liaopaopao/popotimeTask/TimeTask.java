/*
 * Order of use: construct it with a broadcast action, set the handler, add tasks, then call
 * startLooperTask; stopLooper pauses and onColse ends. The alarm sends a broadcast to this app,
 * the receiver calls checkTasks, and checkTasks either reschedules with the same PendingIntent or
 * stops.
 */
package com.dalderen.liaopaopao.popotimeTask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 用 AlarmManager 在最早一个任务的开始时间唤醒，唤醒时逐个检查任务：
 * 开始 <= 现在 <= 结束 的交给 exeTask 并移除；已过结束时间的交给 overdueTask 并移除；
 * 还没到开始时间的交给 futureTask 并保留，再按剩下任务中最早的开始时间定下一次唤醒。
 * 只在有唤醒等待时注册广播接收器。
 */
public class TimeTask<T extends Task> {

    // 每个实例用自己的 requestCode，闹钟互不覆盖
    private static int sRequestCode;

    private final Context mContext;
    private final String mAction;
    private final List<T> mTasks = new ArrayList<>();
    private final PendingIntent mPendingIntent;
    private TimeHandler<T> mTimeHandler;
    /**
     * Tracks the receiver so it is registered once and unregistered only while registered, because
     * unregistering a receiver that is not registered throws.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkTasks();
        }
    };

    public TimeTask(Context context, String action) {
        mContext = context;
        mAction = action;
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        mPendingIntent = PendingIntent.getBroadcast(context, ++sRequestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Must be set before the first alarm fires, because checkTasks calls the handler without a
     * null check.
     */
    public void addHandler(TimeHandler<T> timeHandler) {
        mTimeHandler = timeHandler;
    }

    /**
     * Tasks added after startLooperTask affect the wake time only once startLooperTask runs again
     * or an alarm fires.
     */
    public void addTask(List<T> tasks) {
        mTasks.addAll(tasks);
    }

    /**
     * 按最早的开始时间定唤醒；没有任务时什么都不做
     */
    public void startLooperTask() {
        if (mTasks.isEmpty()) {
            return;
        }
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(mAction);
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, filter);
            }
            mRegistered = true;
        }
        // Example: start times 5000 and 3000 give next = 3000; a time already in the past makes
        // the alarm fire straight away.
        long next = Long.MAX_VALUE;
        for (T task : mTasks) {
            next = Math.min(next, task.getStarTime());
        }
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Without the exact-alarm permission on API 31+, an inexact alarm is used, so a wake can
        // come late and a short window may be reported as overdue.
        if (Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms()) {
            am.setExact(AlarmManager.RTC_WAKEUP, next, mPendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, next, mPendingIntent);
        }
    }

    /**
     * 暂停：取消唤醒，任务保留，startLooperTask 后继续
     */
    public void stopLooper() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(mPendingIntent);
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    /**
     * 关闭：取消唤醒、注销接收器并清空任务
     */
    public void onColse() {
        mTasks.clear();
        stopLooper();
    }

    private void checkTasks() {
        long now = System.currentTimeMillis();
        // Loops over a copy so tasks can be removed from mTasks inside the loop.
        for (T task : new ArrayList<>(mTasks)) {
            // Example with now = 1500: window [1000, 2000] runs and is removed, [100, 900] is
            // overdue and is removed, and [3000, 4000] stays as a future task.
            if (task.getStarTime() <= now && now <= task.getEndTime()) {
                mTasks.remove(task);
                mTimeHandler.exeTask(task);
            } else if (now > task.getEndTime()) {
                mTasks.remove(task);
                mTimeHandler.overdueTask(task);
            } else {
                mTimeHandler.futureTask(task);
            }
        }
        if (mTasks.isEmpty()) {
            stopLooper();
        } else {
            startLooperTask();
        }
    }
}
