/*
 * Polls the soft keyboard state on a timer and, when it changes between shown and hidden, moves
 * the notification float windows and stops or restarts the PopoTaskManage loop.
 * updataCheckSoftInput schedules a Timer whose task posts a message, and the Handler then runs
 * inputMethodSate on the thread that created it. stopCheckSoftInput cancels that Timer and needs a
 * prior start, since the static timer is assigned nowhere else. inputMethodSate sets the static
 * flags before it calls updateFloatWindowXY, which reads softInputIsShow to pick its layout.
 */
package com.dalderen.liaopaopao.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.manager.FloatWindowManager;
import com.dalderen.liaopaopao.popotimeTask.PopoTaskManage;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.yhao.floatwindow.FloatWindow;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 检测软键盘的唤醒与舒缓隐藏
 */

public class CheckSoftInputUtil {
    private static final String TAG = "CheckSoftInputUtil";
    /**
     * Both start true, so the first poll acts on whichever state it sees; after that exactly one
     * of the pair is true and names the transition still to be handled (softInputShow for a show,
     * softInputGone for a hide).
     */
    public static boolean softInputShow = true;
    public static boolean softInputGone = true;
    /**
     * Latest polled state, written on every poll; updateFloatWindowXY reads it to choose the
     * vertical base.
     */
    public static boolean softInputIsShow;
    /**
     * Raw pixel height from the reflected call; written only on API 21 and above, and left
     * unchanged when that call throws.
     */
    public static int SoftInputHeight;

    /**
     * 定时检测输入法状态
     *
     * @param context 上下文
     */
    public static void updataCheckSoftInput(Context context) {
        // Each call replaces the static timer, so stopCheckSoftInput cancels only the most
        // recently started one.
        timer = new Timer();
        // A Handler built without a Looper argument binds to the calling thread's Looper, so the
        // check runs on that thread instead of the Timer thread; the caller therefore needs a
        // Looper.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                inputMethodSate(context);
            }
        };

        // First check after 100 ms, then one every 200 ms until cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 100, 200);
    }

    private static Timer timer;

    /**
     * 停止检测（服务销毁时）
     */
    public static void stopCheckSoftInput() {
        timer.cancel();
    }

    /**
     * 判断软键盘的当前状态
     */
    public static void inputMethodSate(Context context) {
        String curInputMethodId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The default IME id has the form package/service class; the part before the slash is the
        // package matched against process names below.
        String packageName = curInputMethodId.substring(0, curInputMethodId.indexOf("/"));
        boolean isShow = false;
        //低版本通过对比可见进程和输入法包名判断输入法是否显示，此时不能知道详细的高度
        if (Build.VERSION.SDK_INT <= 20) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> process = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : process) {
                // Only a process at IMPORTANCE_VISIBLE counts; a second matching process just sets
                // true again.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    if (info.processName.equals(packageName)) {
                        isShow = true;
                    }
                }
            }
        } else {
            try {
                InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                Method method = imm.getClass().getMethod("getInputMethodWindowVisibleHeight"); //反射imm的getInputMethodWindowVisibleHeight方法
                method.setAccessible(true);//取消“禁止访问”提示
                int height = (int) method.invoke(imm); //反射调用getInputMethodWindowVisibleHeight方法
                // Heights above 100 px count as shown, e.g. 0 gives false and 800 gives true. If
                // reflection throws, isShow stays false and the keyboard is treated as hidden.
                isShow = height > 100;
                SoftInputHeight = height;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Edge trigger: with the keyboard open on three polls in a row, only the first moves the
        // windows and stops the loop, because it clears softInputShow; the next hidden poll finds
        // softInputGone true and reverses it.
        if (isShow) {
            softInputIsShow = true;
            if (softInputShow) {
                updateFloatWindowXY(true, context);//软键盘弹出 悬浮窗位置向上移
                softInputShow = false;
                softInputGone = true;
                PopoTaskManage.getInstance().stopLooper(); //停止循环
            }
        } else {
            softInputIsShow = false;
            if (softInputGone) {
                updateFloatWindowXY(false, context);// 悬浮窗位置回到默认位置
                softInputGone = false;
                softInputShow = true;
                PopoTaskManage.getInstance().startLooperTask();//启动循环
            }
        }
    }

    /**
     * 根据软键盘状态更新悬浮窗位置
     *
     * @param softInputState 软键盘是否弹出
     */
    public static void updateFloatWindowXY(boolean softInputState, Context context) {
        // With the keyboard shown and simple mode on (SpUtils.getSimple() is 1), the loop stops at
        // the first tag whose window exists, lays out the grouped notifications once and returns;
        // otherwise each existing tag window gets its own updateY.
        if (softInputState) {
            // 取出设置中的位置
            String position = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
            int textSize = (int) SharedPreferencesUtils.get(context, Configs.popoTextSize, 15);
            for (int i = 0; i < FloatWindowManager.getInstance().getsTags().size(); i++) {
                final String tag = FloatWindowManager.getInstance().getsTags().get(i);
                if (FloatWindow.get(tag) != null) {
                    if (SpUtils.getSimple() == 1) {
                        // count is 1 for the first group in getsBnsList order and grows by one per
                        // group, so later groups get larger y values.
                        int count = 1;
                        for (Map.Entry<String, LinkedHashMap<String, StatusBarNotification>> entry : FloatWindowManager.getInstance().getsBnsList().entrySet()) {
                            System.out.println("key:" + entry.getKey() + "   value:" + entry.getValue());
                            LinkedHashMap<String, StatusBarNotification> group = FloatWindowManager.getInstance().getsBnsList().get(entry.getKey());
                            // The loop below leaves currentMessageTag at the group's last key in
                            // insertion order; only that key's window stays on screen.
                            String currentMessageTag = "";
                            for (Map.Entry<String, StatusBarNotification> groupEntry : group.entrySet()) {
                                currentMessageTag = groupEntry.getKey();
                            }
                            int mapItem = 0;
                            for (Map.Entry<String, StatusBarNotification> groupEntry : group.entrySet()) {
                                System.out.println("key:" + groupEntry.getKey() + "   entry2:" + entry.getValue());
                                // mapItem counts entries seen so far, so when the last key is
                                // reached it equals the group size, the number shown in
                                // tv_simple_count.
                                mapItem++;
                                String key = groupEntry.getKey();
                                float screenHeight = Util.getScreenHeight(context);
                                //位置竖屏下是否靠上，此时是否有软键盘打开
                                float popoPosition = 0;
                                if (position.equals("1") || position.equals("2")) {
                                    // Every branch yields 0.42 here, so with the keyboard shown
                                    // the base is 42% of screen height for all positions.
                                    popoPosition = softInputIsShow ? 0.42f : 0.42f;
                                } else {
                                    popoPosition = 0.42f;
                                }
                                // Worked example: 3 groups on a 2000 px screen give 0.42-0.16=0.26
                                // (520 px) for the first group, 0.34 (680 px) for the second and
                                // 0.42 (840 px) for the last; the int cast truncates.
                                int py = (int) (screenHeight * (popoPosition - 0.08f * (FloatWindowManager.getInstance().getsBnsList().size() - count)));
                                //在软键盘弹出的状态下消息内容往上一点
                                if (FloatWindow.get(key) != null) {
                                    if (key.equals(currentMessageTag)) {
                                        FloatWindow.get(key).updateY(py);
                                        // The window keyed "count" gets no badge; every other kept
                                        // window shows its group size.
                                        if (!key.equals("count")) {
                                            FloatWindow.get(key).getView().findViewById(R.id.tv_simple_count).setVisibility(View.VISIBLE);
                                            TextView msgCount = FloatWindow.get(key).getView().findViewById(R.id.tv_simple_count);
                                            msgCount.setVisibility(View.VISIBLE);
                                            msgCount.setText("" + mapItem);
                                        }
                                    } else {
                                        // Earlier entries of a group are hidden, so each group
                                        // shows a single window.
                                        FloatWindow.get(key).hide();
                                    }
                                }
                                Log.i(TAG, "updateFloatWindowXYnext: mapItem:" + mapItem);
                            }
                            Log.i(TAG, "updateFloatWindowXYnext: mapItem:" + mapItem);
                            count++;

                        }
                        // After the groups are laid out, hideAll is called on the "count" window
                        // when that window exists.
                        if (FloatWindow.get("count") != null) {
                            FloatWindow.get("count").hideAll();
                        }
                        return;
                    } else {
                        // Non-simple layout steps 0.08 back from the end of the tag list, e.g. 3
                        // tags give 0.26, 0.34 and 0.42 for indexes 0, 1 and 2.
                        FloatWindow.get(tag).updateY(1, 0.5f - 0.08f * (FloatWindowManager.getInstance().getsTags().size() - i));
                    }
                }
            }
        } else {
            // 取出设置中的位置
            String position = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
            // When the keyboard hides, positions "3" and "4" leave the windows where they are; any
            // other stored value, including the default "1", restores the lower layout.
            if (!position.equals("3") && !position.equals("4")) {
                for (int i = 0; i < FloatWindowManager.getInstance().getsTags().size(); i++) {
                    final String tag = FloatWindowManager.getInstance().getsTags().get(i);
                    if (FloatWindow.get(tag) != null) {
                        if (SpUtils.getSimple() == 1) {
                            int count = 1;
                            for (Map.Entry<String, LinkedHashMap<String, StatusBarNotification>> entry : FloatWindowManager.getInstance().getsBnsList().entrySet()) {
                                System.out.println("key:" + entry.getKey() + "   value:" + entry.getValue());
                                LinkedHashMap<String, StatusBarNotification> group = FloatWindowManager.getInstance().getsBnsList().get(entry.getKey());
                                String currentMessageTag = "";
                                for (Map.Entry<String, StatusBarNotification> groupEntry : group.entrySet()) {
                                    currentMessageTag = groupEntry.getKey();
                                }
                                int mapItem = 0;
                                for (Map.Entry<String, StatusBarNotification> groupEntry : group.entrySet()) {
                                    System.out.println("key:" + groupEntry.getKey() + "   entry2:" + entry.getValue());
                                    mapItem++;
                                    String key = groupEntry.getKey();
                                    // Same stacking as the shown case, but positions "1" and "2"
                                    // use a base of 0.67 while softInputIsShow is false, as it is
                                    // when inputMethodSate calls this for a hide; e.g. on a 2000
                                    // px screen the last of 3 groups lands at 1340 px and the
                                    // first at 1020 px.
                                    int py = (int) (Util.getScreenHeight(context) * (((position.equals("1") || position.equals("2")) ? (softInputIsShow ? 0.42f : 0.67f) : 0.42f) - 0.08f * (FloatWindowManager.getInstance().getsBnsList().size() - count)));
                                    //在软键盘弹出的状态下消息内容往上一点
                                    if (FloatWindow.get(key) != null) {
                                        if (key.equals(currentMessageTag)) {
                                            FloatWindow.get(key).updateY(py);
                                            if (!key.equals("count")) {
                                                FloatWindow.get(key).getView().findViewById(R.id.tv_simple_count).setVisibility(View.VISIBLE);
                                                TextView msgCount = FloatWindow.get(key).getView().findViewById(R.id.tv_simple_count);
                                                msgCount.setVisibility(View.VISIBLE);
                                                msgCount.setText("" + mapItem);
                                            }
                                        } else {
                                            FloatWindow.get(key).hide();
                                        }
                                    }
                                    Log.i(TAG, "updateFloatWindowXYnext: mapItem:" + mapItem);
                                }
                                Log.i(TAG, "updateFloatWindowXYnext: mapItem:" + mapItem);
                                count++;

                            }
                            if (FloatWindow.get("count") != null) {
                                FloatWindow.get("count").hideAll();
                            }
                            return;
                        } else {
                            // Non-simple base is 0.75 here, e.g. 3 tags give 0.51, 0.59 and 0.67
                            // for indexes 0, 1 and 2.
                            FloatWindow.get(tag).updateY(1, 0.75f - 0.08f * (FloatWindowManager.getInstance().getsTags().size() - i));
                        }
                    }
                }
            }
        }

    }
}
