/*
 * Listens to posted notifications and, for four monitored package names, records each accepted
 * post under a millisecond timestamp tag, plays a sound through RingingManage, shows a floating
 * bubble through FloatWindowManager and may schedule a PopoTask for it. onCreate sets up shared
 * state: the static orientation_landscape flag, which OrientationReciver keeps current, and the
 * static isKillServices flag, which stays true until onDestroy. Each post goes from
 * onNotificationPosted into getNotifyData, which reads switches from SpUtils, drops quick repeats
 * and fills FloatWindowManager's per-title maps keyed by the tag. Apart from that,
 * onNotificationPosted fires any action titled "Answer", and send builds a RemoteInput reply
 * through a notification's car-extender conversation.
 */
package com.dalderen.liaopaopao.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.dalderen.liaopaopao.manager.AutoReplyManage;
import com.dalderen.liaopaopao.manager.FloatWindowManager;
import com.dalderen.liaopaopao.manager.RingingManage;
import com.dalderen.liaopaopao.manager.ShakeitWindowManage;
import com.dalderen.liaopaopao.popotimeTask.PopoTask;
import com.dalderen.liaopaopao.popotimeTask.PopoTaskManage;
import com.dalderen.liaopaopao.utils.CheckSoftInputUtil;
import com.dalderen.liaopaopao.utils.ScreenListener;
import com.dalderen.liaopaopao.utils.ShakeUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.StringUtils;
import com.dalderen.liaopaopao.utils.Util;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NotificationServices extends NotificationListenerService {


    private static final String TAG = "NotificationServices";
    /**
     * Time in milliseconds of the last post that passed the filters; together with newContent it
     * drops a repeat of the same text within 500 ms. It starts at 0, so the first post always
     * passes.
     */
    private long newTime = 0;
    /**
     * Text of the last accepted post; it is set only after the ring call, not at the moment
     * newTime is updated.
     */
    private String newContent = "";
    ShakeUtils shakeUtils;
    ScreenListener mScreenListener;

    @Override
    public void onCreate() {
        super.onCreate();

        // Public static flag that other classes can read while the service is alive; only
        // onDestroy sets it back to false.
        isKillServices = true;
        FloatWindowManager.getInstance().setContext(getApplicationContext());
        CheckSoftInputUtil.updataCheckSoftInput(NotificationServices.this);

        // onDestroy unregisters orientationReciver with no check, so this registration has to
        // happen in onCreate before any destroy.
        monitorOrientation();
        // The configuration broadcast reports only later changes, so the current orientation is
        // read once here.
        orientation_landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Log.i(TAG, "OrientationReciver: " + orientation_landscape);

        shakeUtils = new ShakeUtils(this);
        shakeUtils.onResume();
        shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
            }
        });

        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {

            @Override
            public void onUserPresent() {
                //解锁
                Log.i(TAG, "mScreenListener: onUserPresent");
                // A new ShakeUtils replaces the old one on each unlock and on each start command.
                shakeUtils.onPause();
                shakeUtils = new ShakeUtils(NotificationServices.this);
                shakeUtils.onResume();
            }

            @Override
            public void onScreenOn() {
                Log.i(TAG, "mScreenListener: onScreenOn");
                //亮屏
            }

            @Override
            public void onScreenOff() {
                Log.i(TAG, "mScreenListener: onScreenOff");
                //锁屏
            }
        });

        // Builds the shakeit windows; OrientationReciver later destroys and rebuilds the
        // shakeitShow window when the screen rotates.
        ShakeitWindowManage.getInstance().createShowWindow(NotificationServices.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isKillServices = true;

        // Re-read on each start command so the flag matches the configuration at that moment.
        orientation_landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // onCreate always runs before onStartCommand, so shakeUtils is already non-null here.
        shakeUtils.onPause();
        shakeUtils = new ShakeUtils(this);
        shakeUtils.onResume();

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isKillServices = false;
        CheckSoftInputUtil.stopCheckSoftInput();
        PopoTaskManage.getInstance().destroy();

        // Both listeners were set up in onCreate, and onDestroy depends on that having finished.
        mScreenListener.unregisterListener();
        unregisterReceiver(orientationReciver);
        shakeUtils.onPause();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Every removal overload ends in messageRemoved, which reads the notification inside a try
        // block so a malformed notification cannot throw out of the callback.
        super.onNotificationRemoved(sbn);
        messageRemoved(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationRemoved(sbn, rankingMap);
        messageRemoved(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap, int reason) {
        super.onNotificationRemoved(sbn, rankingMap, reason);
        messageRemoved(sbn);
    }

    /**
     * The base implementation of this overload forwards to the one-argument version, which
     * handles the post.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        Log.i("TAG", "getNotifyData:1 ");
        final Notification.Action[] actions=sbn.getNotification().actions;
        super.onNotificationPosted(sbn, rankingMap);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        Log.i("TAG", "getNotifyData:2 ");
        // Bubble handling runs first; the action scan below runs for every package, including
        // those getNotifyData ignored.
        getNotifyData(sbn);
        String pkg=sbn.getPackageName();
        Notification notification=sbn.getNotification();
        if (null!=sbn.getNotification().actions){
            for (Notification.Action act : sbn.getNotification().actions) {
                // Actions are matched by the exact title "Answer", so a label in another language
                // does not match; a matching action's PendingIntent is sent with no fill-in data.
                if (act.title.toString().equals("Answer")) {
                    PendingIntent intent=act.actionIntent;
                    try {
                        // send throws CanceledException if the creator has cancelled the intent;
                        // the exception is only logged and the loop goes on.
                        intent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 获取通知数据并显示气泡
     */
    private void getNotifyData(StatusBarNotification sbn) {

        // One catch of Throwable covers the whole method, so a failure part way through drops the
        // rest of the work, even after some maps were already updated.
        try {
            final String pkg = sbn.getPackageName();
            final Notification notification = sbn.getNotification();
            final Bundle extras = notification.extras;
            final PendingIntent contentIntent = notification.contentIntent;
            Icon icons = notification.getLargeIcon();
            final CharSequence tickerText = notification.tickerText;

            // A missing title becomes "", so all untitled posts share one map entry per list.
            String title = extras.getCharSequence(Notification.EXTRA_TITLE, "").toString();
            Log.i(TAG, "getNotifyDatatitle: " + title);
            // The map key is the value returned by StringUtils.ClearBracket, not the raw title
            // extra.
            title = StringUtils.ClearBracket(title);
            Log.i(TAG, "getNotifyDatatitle2: " + title);
            //聊天内容
            String text = extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();


            Log.i(TAG, "getNotifyDatapackageName: " + pkg);

            // A main switch value of "2" turns the feature off, and it is checked before any
            // per-app setting.
            String mainSwitch = SpUtils.getMainSwitch();
            if (mainSwitch.equals("2")) return;//总开关
            int wx = SpUtils.getWx();
            int qq = SpUtils.getQq();
            int qywx = SpUtils.getQywx();
            int dd = SpUtils.getDd();
            // For each of the four packages, a per-app setting of 1 skips that package.
            if (pkg.equals("com.tencent.mm") && wx == 1) {//微信
                return;
            }
            if (pkg.equals("com.tencent.mobileqq") && qq == 1) {//Q Q
                return;
            }
            if (pkg.equals("com.alibaba.android.rimet") && dd == 1) {
                return;
            }
            if (pkg.equals("com.tencent.wework") && qywx == 1) {
                return;
            }

            // Any package outside the four is ignored, so only enabled monitored packages reach
            // the repeat filter.
            if (!pkg.equals("com.tencent.mm") && !pkg.equals("com.tencent.mobileqq") && !pkg.equals("com.alibaba.android.rimet") && !pkg.equals("com.tencent.wework")) {//是否开启监控的某些APP
                return;
            }
            //防重复
            if (System.currentTimeMillis() - newTime <= 500 && text.equals(newContent)) {
                return;
            }

            // newTime moves on every post that passes, e.g. text "hi" at t=0 and again at t=400 is
            // dropped, while at t=600 it passes.
            newTime = System.currentTimeMillis();
            // The tag is the current time in milliseconds as a string; it keys this post in every
            // map below and names its PopoTask.
            String time = System.currentTimeMillis() + "";


            // Only the first package gets auto-reply handling and an entry in the shakeit list,
            // whose per-title map keeps posts in arrival order by tag.
            if (pkg.equals("com.tencent.mm")) {//判断微信
                AutoReplyManage.getInstance().atoReply(sbn, NotificationServices.this);
                LinkedHashMap<String, StatusBarNotification> map = null;
                if (FloatWindowManager.getInstance().getShakeitList().get(title) == null) {
                    map = new LinkedHashMap<>();
                } else {
                    map = FloatWindowManager.getInstance().getShakeitList().get(title);
                }
                map.put(time, sbn);//保存本次通知
                FloatWindowManager.getInstance().getShakeitList().put(title, map);
            }
            RingingManage.getInstance().playType(NotificationServices.this, pkg);
            newContent = text;//防抖

            // The tag is added to getsTags for every accepted post, whether or not a bubble is
            // shown.
            FloatWindowManager.getInstance().getsTags().add(time);


            LinkedHashMap<String, StatusBarNotification> map = null;
            // The per-title LinkedHashMap is created on a title's first post and reused after
            // that, so later posts from the same title are appended in order.
            if (FloatWindowManager.getInstance().getsBnsList().get(title) == null) {
                map = new LinkedHashMap<>();
                Log.i(TAG, "getNotifyDatamap1: ");
            } else {
                map = FloatWindowManager.getInstance().getsBnsList().get(title);
                Log.i(TAG, "getNotifyDatamap2: ");
            }
            map.put(time, sbn);
            FloatWindowManager.getInstance().getsBnsList().put(title, map);

            // With game mode on (getGame() is 1) and the screen in landscape, no bubble is
            // created, yet the post is still stored in getsBns below.
            if (!(SpUtils.getGame() == 1 && orientation_landscape)) {//是否设置了游戏模式
                FloatWindowManager.getInstance().createFloatWindow(getApplicationContext(), sbn, time, true);
            }
            FloatWindowManager.getInstance().getsBns().put(time, sbn);


            int setTime = SpUtils.getDisTime();
            int disTime = 0;
            // 将设置项换算为延迟秒数
            switch (setTime) {
                case 1:
                    disTime = 20;
                    break;
                case 2:
                    disTime = 15;
                    break;
                case 3:
                    disTime = 10;
                    break;
                case 4:
                    disTime = 5;
                    break;
                case 5:
                    disTime = 3;
                    break;
            }
            // Only 0 skips scheduling; any other value outside 1 to 5 leaves disTime at 0, so its
            // task starts at once. For example, setting 4 gives a start of now+5000 ms and an end
            // of now+30000 ms.
            if (setTime != 0) {

                PopoTask popoTask = new PopoTask();
                popoTask.setStarTime((System.currentTimeMillis() + disTime * 1000));
                // The end is fixed at 30 seconds, so for the five mapped settings (20 s at most)
                // the start always comes before the end.
                popoTask.setEndTime((System.currentTimeMillis() + 30 * 1000));
                popoTask.setPopoTage(time);
                List<PopoTask> popoTaskList = new ArrayList<>();
                popoTaskList.add(popoTask);
                Log.i(TAG, "getNotifyDatapopoTaskList: " + disTime);
                // A one-task list registered under the same tag as the bubble and the map entries.
                PopoTaskManage.getInstance().addTask(NotificationServices.this, popoTaskList, time);
            }

            Log.i(TAG, "getNotifyDatasize: " + System.currentTimeMillis());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void messageRemoved(StatusBarNotification sbn) {
        try {
            final String packageName = sbn.getPackageName();
            final Notification notification = sbn.getNotification();
            final Bundle extras = notification.extras;
            int icon = notification.icon;
            CharSequence tickerText = notification.tickerText;

            final String message = extras.getString(Notification.EXTRA_TITLE, "");
            final String title = extras.getString(Notification.EXTRA_TITLE, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private StatusBarNotification statusBarNotification;
    private PendingIntent pendingIntent;
    /**
     * key keeps its value across send calls and is written into the extras before this call's
     * conversation can change it.
     */
    private String key;

    /**
     * Replies through the car extender: it reads the UnreadConversation that CarExtender parses
     * from the notification extras and, if there is one, sends its reply PendingIntent with an
     * Intent that carries RemoteInput results.
     */
    public final void send(StatusBarNotification sbn) {
        statusBarNotification = sbn;
        pendingIntent = sbn.getNotification().contentIntent;
        String notify = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();
        Notification notification = sbn.getNotification();
        // This extender parses the "android.car.EXTENSIONS" bundle from the extras, which is where
        // the unread conversation below comes from.
        NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(notification);
        Bundle extras = notification.extras;

        NotificationCompat.CarExtender carExtender_new = new NotificationCompat.CarExtender();
        String title = extras.getCharSequence(Notification.EXTRA_TITLE, "").toString();

        // fetch and load some fields from our car extender record
        if (extras != null) {
            try {

                Icon largeIcon = extras.getParcelable("large_icon");
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                Bundle carExtras = extras.getBundle("android.car.EXTENSIONS");
                Bundle carConversation = null;
                if (carExtras != null) {
                    carConversation = carExtras.getBundle("car_conversation");
                }
                ArrayList<Parcelable> messages = null;
                if (carExtras != null) {
                    messages = carExtras.getParcelableArrayList("messages");
                }
                int mTimeStamp = 0;
                if (carExtras != null) {
                    mTimeStamp = carExtras.getInt("timestamp");
                }

                try {
                    carExtender_new.setLargeIcon((Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // store the reply key in the notification extras
        extras.putString("KEY_NOTIFICATION_KEY", key);
        // get the unread conversation from the original so we may work with it
        NotificationCompat.CarExtender.UnreadConversation unreadConversation = carExtender.getUnreadConversation();
        // without a conversation there is nothing to reply to
        if (unreadConversation == null) {
            return;
        }
        // get our pending intent and remote input references from the conversation
        PendingIntent receivePendingIntent = unreadConversation.getReplyPendingIntent();
        RemoteInput remoteInput = unreadConversation.getRemoteInput();
        if (key != remoteInput.getResultKey()) {
            key = remoteInput.getResultKey();
        }

        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        // The reply embeds the notification text and title and is stored under the conversation's
        // result key, so the receiving app reads it as typed input.
        bundle.putString(key, "你给我发送了[" + notify + "]，我给你的备注是= " + title);
        RemoteInput[] remoteInputs = new RemoteInput[1];
        remoteInputs[0] = new RemoteInput.Builder(key).build();
        // addResultsToIntent packs the bundle into the intent under the key that the RemoteInput
        // built here declares.
        RemoteInput.addResultsToIntent(remoteInputs, intent, bundle);
        try {
            // Sending with this fill-in intent adds the results to the reply PendingIntent; a
            // failure is only logged.
            receivePendingIntent.send(getApplicationContext(), 0, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so other classes can read it; onCreate, onStartCommand and OrientationReciver set it,
     * and getNotifyData reads it for game mode.
     */
    public static boolean orientation_landscape;

    private OrientationReciver orientationReciver;

    //检测屏幕的方向：
    public void monitorOrientation() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        orientationReciver = new OrientationReciver();
        this.registerReceiver(orientationReciver, filter);
    }

    public static boolean isKillServices = false;


    /**
     * The receiver gets every configuration change, not only rotation, so it reads the orientation
     * again each time.
     */
    public class OrientationReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(TAG, "OrientationReciver: ");
            int game = SpUtils.getGame();
            int orientation = context.getResources().getConfiguration().orientation;
            // Any orientation other than landscape or portrait leaves the flag and the windows
            // unchanged.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE://横屏
                    orientation_landscape = true;
                    Log.i(TAG, "OrientationReciver: " + orientation_landscape);

                    // Game mode in landscape hides all bubbles, and also both shakeit windows when
                    // they exist.
                    if (game == 1) {
                        FloatWindowManager.getInstance().hideAllFloatWindow();
                        // The shake handles exist only while shake is on and overlays are allowed.
                        if (FloatWindow.get("shakeitShow") != null) {
                            FloatWindow.get("shakeitShow").hide();
                            FloatWindow.get("shakeitShow2").hide();
                        }
                    } else {

                        FloatWindowManager.getInstance().showAllFloatWindow(NotificationServices.this);
                    }
                    // Outside game mode, and only when the shakeitShow window exists, it is
                    // destroyed and rebuilt; both shakeit windows then move to Y 0.
                    if (game != 1 && FloatWindow.get("shakeitShow") != null) {
                        FloatWindow.get("shakeitShow").hide();
                        FloatWindow.destroy("shakeitShow");

                        ShakeitWindowManage.getInstance().createShowWindow(context);

                        FloatWindow.get("shakeitShow").updateY(0);
                        FloatWindow.get("shakeitShow2").updateY(0);
                    }
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation_landscape = false;
                    Log.i(TAG, "OrientationReciver: " + orientation_landscape);

                    if (FloatWindow.get("shakeitShow") != null) {
                        FloatWindow.get("shakeitShow").hide();
                        FloatWindow.destroy("shakeitShow");

                        ShakeitWindowManage.getInstance().createShowWindow(context);

                        // In portrait the rebuilt windows sit a quarter of the way down the
                        // screen, e.g. y 600 on a screen 2400 pixels high.
                        FloatWindow.get("shakeitShow").updateY((int) (Util.getScreenHeight(context) * 0.25));
                        FloatWindow.get("shakeitShow2").updateY((int) (Util.getScreenHeight(context) * 0.25));

                    }
                    // Portrait always shows the bubbles again, which undoes any hiding done by
                    // game mode in landscape.
                    FloatWindowManager.getInstance().showAllFloatWindow(NotificationServices.this);
                    break;
                default:
                    break;
            }
        }
    }


}
